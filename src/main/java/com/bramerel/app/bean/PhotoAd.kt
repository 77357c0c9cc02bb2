package com.bramerel.app.bean

import com.huantansheng.easyphotos.models.album.entity.Photo

/** An ad cell of the album grid. */
class PhotoAd : Photo()
