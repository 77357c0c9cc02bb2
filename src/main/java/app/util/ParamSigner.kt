/*
 * Sends POST requests whose parameters are first merged with network, time, environment, A/B test
 * and device fields, then packed into one JSON string. postRequest builds those params and sends
 * them through the library's async HTTP client. It logs the url and either the body text or the
 * exception, then hands the raw result to the caller's block.
 */
package app.util

import app.video.VideoFactory
import cm.lib.CMLibFactory
import cm.lib.core.`in`.ICMABTest
import cm.lib.core.`in`.ICMHttp
import cm.lib.core.`in`.ICMHttpListener
import cm.lib.core.`in`.ICMHttpResult
import cm.lib.utils.UtilsEncrypt
import cm.lib.utils.UtilsEnv
import cm.lib.utils.UtilsJson
import cm.lib.utils.UtilsLog
import cm.lib.utils.UtilsNetwork
import cm.lib.utils.UtilsTime
import org.json.JSONObject

object ParamSigner {

    fun postRequest(url: String, para: Map<String, Any?>, block: (ICMHttpResult) -> Unit) {
        val params = buildParams(para)
        val http = CMLibFactory.getInstance().createInstance(ICMHttp::class.java)
        http.requestToBufferByPostAsync(url, params, null, null, object : ICMHttpListener {
            override fun onRequestToBufferByPostAsyncComplete(
                requestUrl: String?,
                requestHeaders: Map<String, String>?,
                requestBody: Any?,
                result: ICMHttpResult
            ) {
                UtilsLog.logI("requestData", "request:$url")
                // Logs the body when it is non-empty and otherwise the result's exception. The
                // block gets the result either way, so callers must check for failure themselves.
                val requestResult = if (ValidityUtils.isNotEmptyText(ResultUtils.toText(result))) {
                    ResultUtils.toText(result)
                } else {
                    result.getException()
                }
                UtilsLog.logI("requestData", "response:${url} \n ${requestResult} ")
                block(result)
            }
        })
    }

    /**
     * Caller entries are written first, before the common fields.
     */
    fun buildParams(map: Map<String, Any?>): Map<String, String> {
        val json = JSONObject()
        map.forEach {
            UtilsJson.JsonSerialization(json, it.key, it.value)
        }
        UtilsJson.JsonSerialization(json, "network", UtilsNetwork.getNetworkType(VideoFactory.getApplication()).toString())
        // System.currentTimeMillis is read separately for date, time, request_id and timestamp, so
        // these values can differ by a few milliseconds.
        UtilsJson.JsonSerialization(json, "date", UtilsTime.getDateStringYyyyMmDdHhMmSs(System.currentTimeMillis()))
        UtilsJson.JsonSerialization(json, "time", System.currentTimeMillis())
        UtilsJson.JsonSerialization(json, "ab_test", UtilsEnv.getABTestID() ?: "")
        UtilsJson.JsonSerialization(json, "extend", UtilsEnv.getExtendInfo())
        UtilsJson.JsonSerialization(json, "basic", UtilsEnv.getBasicInfo(VideoFactory.getApplication()).toString())
        UtilsJson.JsonSerialization(json, "app_version_code", 1)
        val abtest = CMLibFactory.getInstance().createInstance(ICMABTest::class.java)
        UtilsJson.JsonSerialization(json, "abtest_index", abtest.getHitIndex())
        UtilsJson.JsonSerialization(json, "device_id", UtilsEnv.getPhoneID(VideoFactory.getApplication()))
        // The stored token is added only when the json holds no access_token yet, as when the
        // caller's map omits it.
        if (!json.has("access_token")) {
            UtilsJson.JsonSerialization(json, "access_token", ResultUtils.getToken())
        }
        // The MD5 input is the device id string followed directly by the millis digits, so the id
        // changes on every call.
        UtilsJson.JsonSerialization(
            json,
            "request_id",
            UtilsEncrypt.encryptByMD5(UtilsEnv.getPhoneID(VideoFactory.getApplication()) + System.currentTimeMillis())
        )
        UtilsJson.JsonSerialization(json, "timestamp", System.currentTimeMillis())

        // The whole JSON goes out as the single map entry named data, not as separate fields.
        return mapOf("data" to json.toString())
    }
}
