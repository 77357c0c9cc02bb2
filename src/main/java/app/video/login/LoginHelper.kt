/*
 * Logs in by POSTing signed parameters to the login endpoint, then parses the reply and stores the
 * access token and device id. requestLogin hands performLogin to the library thread pool because
 * performLogin blocks on a synchronous HTTP call. Calling performLogin directly blocks the calling
 * thread.
 */
package app.video.login

import app.video.ApiUrls
import app.util.ParamSigner
import app.util.ResultUtils
import app.util.ValidityUtils
import cm.lib.CMLibFactory
import cm.lib.core.`in`.ICMHttp
import cm.lib.core.`in`.ICMThreadPool
import cm.lib.core.`in`.ICMThreadPoolListener
import cm.lib.utils.UtilsLog
import cm.lib.utils.UtilsMMkv
import com.cm.video.bean.BaseBean
import com.cm.video.bean.LoginResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object LoginHelper {

    fun requestLogin() {
        UtilsLog.log("login", "request", null)
        CMLibFactory.getInstance().createInstance(ICMThreadPool::class.java).run(object : ICMThreadPoolListener() {
            override fun onRun() = performLogin()
        })
    }


    fun performLogin() {
        // 1. 获取当前时间戳
        val currentTimestamp = System.currentTimeMillis().toString()

        // 2. 准备请求参数
        val params = mapOf(
            "place" to "HW",
            "login_time" to currentTimestamp,
            "edition" to "1"
        )

        // 3. 发送HTTP请求
        val endpoint = ApiUrls.buildUrl("/api/v1/videos/video_editor/login")

        // The signed result, not params, is what gets sent and logged.
        val signedParams = ParamSigner.buildParams(params)
        UtilsLog.logI("requestData", "request:$endpoint\n para:$signedParams")
        val httpMgr = CMLibFactory.getInstance().createInstance(ICMHttp::class.java)
        val response = httpMgr.requestToBufferByPostSync(endpoint, signedParams, null)

        val responseData = ResultUtils.toText(response)
        // 响应中含有访问令牌，日志中不输出响应内容
        val responseMsg = if (ValidityUtils.isNotEmptyText(responseData)) {
            "[hidden]"
        } else {
            // With an empty body, the response's exception is logged in its place.
            response.exception
        }
        UtilsLog.logI("requestData", "response:$endpoint \n $responseMsg ")

        // 4. 解析响应结果
        val loginBean: BaseBean<LoginResult>? = try {
            val json = ResultUtils.toText(response)
            // An empty body and JSON that Gson cannot parse both yield a null bean, which counts
            // as failed below.
            if (json.isNotEmpty()) {
                val type = object : TypeToken<BaseBean<LoginResult>>() {}.type
                Gson().fromJson(json, type)
            } else null
        } catch (e: Exception) {
            null
        }

        // 5. 记录登录结果
        val statusCode = loginBean?.code
        // Only code 1 logs success; a null bean or any other code logs failed.
        UtilsLog.log("login", if (statusCode == 1) "success" else "failed", null)

        var accessToken = ""
        // 6. 保存访问令牌
        loginBean?.data?.access_token?.let {
            accessToken = it
        }

        // The token is saved only when it is non-empty, so a failed login leaves any earlier token
        // in place.
        if (accessToken.isNotEmpty()) {
            UtilsMMkv.putString("access_token_key", accessToken)
            ResultUtils.saveToken(accessToken)
        }

        // 7. 保存用户设备ID
        var deviceId: String? = null
        loginBean?.data?.user_device_id?.let {
            deviceId = it
        }

        // Likewise, only a non-empty device id overwrites the stored one.
        if (deviceId?.isNotEmpty() == true) {
            UtilsMMkv.putString("device_id", deviceId!!)
        }
    }

}
