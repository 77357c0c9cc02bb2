package learning.data

import com.alvaza.learning.bean.LearningBean

/**
 * Receives either the loaded list of learning items or an error signal, with the tag asked for.
 */
interface LearningListener {
    fun onDataLoaded(tag: String, list: List<LearningBean>)

    fun error(tag: String)
}
