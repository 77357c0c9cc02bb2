package com.alvaza.learning.bean

/**
 * One page of learning items plus the total count across all pages.
 */
data class LearningData(
    val list: List<LearningBean>,
    val total: Int
)
