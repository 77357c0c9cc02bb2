package com.bramerel.app.bean

import com.huantansheng.easyphotos.models.album.entity.Photo

/** A title row in the album grid. */
class PhotoTitle(val title: String) : Photo()
