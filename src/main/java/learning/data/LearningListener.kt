package learning.data

import com.alvaza.learning.bean.LearningBean

/**
 * Receives either the loaded list of learning items or an error signal.
 */
interface LearningListener {
    fun onDataLoaded(list: List<LearningBean>)

    fun error()
}
