/*
 * Holds an injected SdkProvider and a host string for the whole process, and passes setup calls on
 * to the photo SDK and the ad config API. Each getter asks the provider when one is set and
 * otherwise returns a fixed fallback, so setProvider must run before any caller that needs real
 * values. Nothing is cached, so after a later setProvider the next getter call returns the new
 * provider's values.
 */
package app.sdk

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.sdk.core.AppHolder
import app.adconfig.AdConfigApi
import com.bramerel.app.R
import org.json.JSONObject
import org.lasque.tusdk.core.TuSdk

object SdkManager {
    /**
     * Null until setProvider runs; every getter below falls back while it is null.
     */
    private var provider: SdkProvider? = null
    /**
     * Reads "empty" until setHost is called.
     */
    private var host: String = "empty"
    private var initialized = false

    @JvmStatic
    fun setProvider(provider: SdkProvider) {
        this.provider = provider
    }

    @JvmStatic
    fun release() {
        // Does nothing without a provider; the reference is not cleared, so getters still reach
        // the same provider after this call.
        provider?.clear()
    }

    fun getHost(): String {
        return host
    }

    fun loadAdConfig(config: JSONObject) {
        // Builds an AdConfigApi through AppHolder on each call and hands it the config.
        AppHolder.getInstance().createInstance(AdConfigApi::class.java).loadConfig(config)
    }

    fun init(context: Context, tuId: String) {
        TuSdk.enableDebugLog(false)
        TuSdk.setResourcePackageClazz(R::class.java)
        TuSdk.init(context, tuId)
    }

    fun requestPermissions(permissionCallback: (host: AppCompatActivity, result: (List<String>) -> Unit) -> Unit) {
    }

    @JvmStatic
    fun getAppKey(): String? {
        return provider?.getAppKey()
    }

    @JvmStatic
    fun getAppVersion(): String {
        return provider?.getAppVersion() ?: ""
    }

    @JvmStatic
    fun getUserName(): String {
        // Falls back to "c1" without a provider; ThemeResolver compares this name with "word_y1",
        // so the fallback never forces its flag.
        return provider?.getUserName() ?: "c1"
    }

    @JvmStatic
    fun getDeviceId(): String {
        return provider?.getDeviceId() ?: ""
    }

    @JvmStatic
    fun getChannelId(): String {
        return provider?.getChannelId() ?: ""
    }

    @JvmStatic
    fun getVersion(): String {
        // Unlike the other string getters, which fall back to an empty string, this one falls back
        // to "1.0.0".
        return provider?.getVersion() ?: "1.0.0"
    }

    fun setHost(host: String) {
        this.host = host
    }

    fun bindFragment(fragment: Fragment) {

    }

    interface SdkProvider {
        fun getVersion(): String
        fun getAppKey(): String
        fun getDeviceId(): String
        fun clear()
        fun getUserName(): String
        fun getChannelId(): String
        fun getAppVersion(): String
    }
}
