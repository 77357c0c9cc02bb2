/*
 * Pages through a learning list for each tag and passes each result to observers through
 * notifyListener. requestNextPage moves the stored page for a tag and then posts a request. The
 * response is parsed with Gson: the last page resets the stored page, and an HTTP error steps it
 * back. Pages are kept per tag, so each tag pages on its own.
 */
package com.alvaza.learning.core.learning

import cm.lib.core.im.CMObserver
import learning.data.LearningListener
import learning.data.LearningService
import app.util.ParamSigner
import app.util.ResultUtils
import app.video.ApiUrls
import com.alvaza.learning.bean.LearningData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cm.video.bean.BaseBean

internal class LearningMgrImpl : CMObserver<LearningListener>(), LearningService {
    /**
     * Stored page per tag; a missing tag reads as 1, and 0 marks that the last page was reached.
     */
    private val pageByTag = mutableMapOf<String, Int>()
    private fun currentPage(tag: String): Int = pageByTag[tag] ?: 1
    fun requestLearningList(tag: String) {
        ParamSigner.postRequest(
            ApiUrls.buildUrl("/api/v1/videos/learning/list"),
            mutableMapOf<String, Any>().apply {
                this["page"] = currentPage(tag)
                // Page size 10 must match the multiplier in the last-page check.
                this["pagesize"] = 10
                this["tag"] = tag
            }
        ) {
            // An empty body or bad JSON gives null instead of throwing.
            val result: BaseBean<LearningData>? = try {
                ResultUtils.toText(it).takeIf { it.isNotEmpty() }?.let {
                    Gson().fromJson(it, object : TypeToken<BaseBean<LearningData>>() {}.type)
                }
            } catch (e: Exception) {
                null
            }
            ResultUtils.checkHandler(result, handlerSuccess = {
                result?.data?.let {
                    // The last page resets the stored page to 0, so the next post asks for page 1.
                    // For example, page 3 with pagesize 10 and total 25 gives 30 ≥ 25.
                    if (currentPage(tag) * 10 >= it.total) pageByTag[tag] = 0
                }
                notifyListener { it.onDataLoaded(tag, result!!.data!!.list) }
            })
            if (ResultUtils.isHttpError(result)) {
                // Steps back one page, never below 0. A failed page 3 stores 2, so the next
                // requestNextPage asks for 3 again.
                pageByTag[tag] = currentPage(tag).minus(1).coerceAtLeast(0)
                notifyListener { it.error(tag) }
            }
        }
    }

    override fun requestNextPage(tag: String) {
        // A tag's first call asks for page 1 and later calls add 1, so a tag reset to 0 starts
        // again at page 1.
        if (!pageByTag.contains(tag)) pageByTag[tag] = 1
        else pageByTag[tag] = currentPage(tag) + 1
        requestLearningList(tag)
    }
}
