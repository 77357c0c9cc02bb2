package com.bramerel.app.bean

/**
 * A row of the home and detail lists: a picture, or a marker row such as an ad.
 */
interface ArtItem
