/*
 * createIntent opens AlbumActivity in single-select mode; parseResult reads the chosen Photo
 * parcelable under keyResultPhoto.
 */
package app.sdk.core.ui.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * Opens the album to pick one photo; gives null when nothing was picked.
 */
class SelectSinglePhotoContract : ActivityResultContract<Int, Photo?>() {
    override fun createIntent(context: Context, input: Int): Intent =
        Intent(context, AlbumActivity::class.java).putExtra(PhotoConst.keyEntry, Entry.SINGLE_SELECT)

    override fun parseResult(resultCode: Int, intent: Intent?): Photo? =
        if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(PhotoConst.keyResultPhoto) else null
}
