/*
 * Declares a tag-keyed paged loader whose observers are LearningListener instances.
 */
package learning.data

import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface LearningService : ICMMgr, ICMObserver<LearningListener> {

    fun requestNextPage(tag: String)

    companion object
}
