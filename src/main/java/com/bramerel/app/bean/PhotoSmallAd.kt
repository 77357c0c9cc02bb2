package com.bramerel.app.bean

import com.huantansheng.easyphotos.models.album.entity.Photo

/** A small ad cell of the album grid. */
class PhotoSmallAd : Photo()
