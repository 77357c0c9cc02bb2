package com.bramerel.app.bean

import com.huantansheng.easyphotos.models.album.entity.Photo

/** The camera cell of the album grid. */
class PhotoTakePic : Photo()
