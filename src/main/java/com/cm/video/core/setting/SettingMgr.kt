/*
 * Sends user feedback to the server and passes the outcome to observers held by the CMObserver
 * base. submitSuggest signs and posts the two fields through ParamSigner and parses the reply into
 * a BaseBean. notifyListener then runs notifySubmitResult once for each registered
 * PlayStateListener. LogoutCallback uses the same notifyListener, so this one set of listeners
 * hears both feedback and logout results.
 */
package com.cm.video.core.setting

import cm.lib.core.im.CMObserver
import cm.lib.core.`in`.ICMHttpResult
import app.video.ApiUrls
import app.video.player.PlayStateListener
import app.video.player.PlayStateMgr
import app.util.ParamSigner
import app.util.ResultUtils
import com.cm.video.bean.BaseBean
import com.google.gson.Gson

class SettingMgr : CMObserver<PlayStateListener>(), PlayStateMgr {

    /**
     * Sends text and contact as signed params. Every listener then hears whether it worked through
     * onSubmitSuggestResult.
     */
    override fun submitSuggest(text: String, contact: String) {
        val params =
            mutableMapOf(
                "text" to text,
                "contact" to contact
            )
        val url = ApiUrls.buildUrl("/api/v1/videos/video_editor/user_back/add")
        // The lambda runs when the request returns; an empty body or any parse exception leaves
        // bean null.
        ParamSigner.postRequest(url, params) { result ->
            val bean = try {
                val resultStr = ResultUtils.toText(result)
                if (resultStr.isNotEmpty()) {
                    Gson().fromJson<BaseBean<*>>(resultStr, SubmitSuggestTypeToken().type)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            notifyListener {
                this.notifySubmitResult(result, bean, it)
            }
        }
    }

    private fun notifySubmitResult(
        result: ICMHttpResult,
        bean: BaseBean<*>?,
        listener: PlayStateListener
    ) {
        // Needs HTTP success, a parsed bean, code 1 and msg "success" together; e.g. HTTP success
        // with code 0 still reports false.
        val success = result.isSuccess && bean != null && bean.code == 1 && "success" == bean.msg
        listener.onSubmitSuggestResult(success)
    }
}
