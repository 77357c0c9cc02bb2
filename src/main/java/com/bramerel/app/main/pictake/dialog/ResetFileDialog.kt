/*
 * Only a holder for the callback that ResetNameDialog uses to report a renamed photo.
 */
package com.bramerel.app.main.pictake.dialog

import com.huantansheng.easyphotos.models.album.entity.Photo

class ResetFileDialog {
    interface Callback {
        fun onPhotoChanged(photo: Photo)
    }
}
