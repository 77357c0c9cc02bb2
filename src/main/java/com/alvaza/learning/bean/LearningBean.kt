package com.alvaza.learning.bean

/**
 * One learning item, as Gson reads it from the list response.
 */
data class LearningBean(
    val content: String,
    val pic_url: String,
    val ratio: String,
    val reference: String?,
    val tag: String,
    val thumb_url: String?
)
