/*
 * Turns the HTTP result of a logout request into a yes/no answer for observers. invoke reads the
 * body as text and parses it with LogoutTypeToken's type. The companion's static check is what
 * each listener receives through SettingMgr.notifyListener.
 */
package com.cm.video.core.setting

import cm.lib.core.`in`.ICMHttpResult
import app.video.player.PlayStateListener
import app.util.ResultUtils
import com.cm.video.bean.BaseBean
import com.google.gson.Gson

/**
 * Parses the response and tells every listener of mgr the result through onLogoutResult.
 */
class LogoutCallback(private val mgr: SettingMgr) : (ICMHttpResult) -> Unit {
    override fun invoke(result: ICMHttpResult) {
        // An empty body or any exception while reading or parsing leaves bean null, which the
        // check below reports as failure.
        val bean = try {
            val resultStr = ResultUtils.toText(result)
            if (resultStr.isNotEmpty()) {
                Gson().fromJson<BaseBean<*>>(resultStr, LogoutTypeToken().type)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        mgr.notifyListener {
            notifyLogoutResult(result, bean, it)
        }
    }

    companion object {
        @JvmStatic
        fun notifyLogoutResult(
            result: ICMHttpResult,
            bean: BaseBean<*>?,
            listener: PlayStateListener
        ) {
            // All four must hold: HTTP success, a parsed bean, code 1 and msg exactly "success";
            // e.g. code 1 with msg "ok" reports false.
            val success = result.isSuccess && bean != null && bean.code == 1 && "success" == bean.msg
            listener.onLogoutResult(success)
        }
    }
}
