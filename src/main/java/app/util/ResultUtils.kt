/*
 * Helpers that check for empty values, read an HTTP result body as text, keep the token in MMKV,
 * and decide whether a BaseBean response succeeded.
 */
package app.util

import android.text.TextUtils
import cm.lib.core.`in`.ICMHttpResult
import cm.lib.utils.UtilsMMkv
import com.cm.video.bean.BaseBean

object ResultUtils {
    /**
     * Returns true at the first empty String or null. Other values count as filled, and no
     * arguments gives false.
     */
    fun isAnyEmpty(vararg values: Any?): Boolean {
        var empty = false
        for (o in values) {
            empty = if (o is String) {
                TextUtils.isEmpty(o)
            } else {
                o == null
            }
            if (empty) {
                break
            }
        }
        return empty
    }

    fun toText(result: ICMHttpResult): String {
        if (result.buffer == null) {
            return ""
        }
        // Kotlin's String(ByteArray) decodes the body as UTF-8.
        return String(result.buffer)
    }

    fun getToken(): String {
            return UtilsMMkv.getString("token")
    }

    fun saveToken(token : String?){
        // A null or empty token is ignored, so the stored token keeps its last value.
        if(isAnyEmpty(token)){
            return
        }
        UtilsMMkv.putString("token",token)
    }

    /**
     * Runs handlerSuccess only for a response with code 1 and data.
     */
    fun checkHandler(bean: BaseBean<*>?, handlerSuccess: () -> Unit) {
        if (!isHttpError(bean)) handlerSuccess()
    }

    /**
     * A response counts as an error when the bean is null, its code is not 1, or its data is null.
     * For example, code 1 with null data is still an error.
     */
    fun isHttpError(bean: BaseBean<*>?): Boolean = bean == null || bean.code != 1 || bean.data == null
}
