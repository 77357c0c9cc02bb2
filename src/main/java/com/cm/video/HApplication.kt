/*
 * Sets up the application process. Factories are registered with UtilsJson, and SdkManager's host
 * and analytics are set up in every process before super.onCreate runs. The main process alone
 * then initialises crash reporting, the splash manager, login, the lifecycle manager, the
 * permission bridge and the SDK provider. loadConfig takes the config manager's current config and
 * hands it to the scene manager and to SdkManager. The companion's init block registers
 * SmartRefreshLayout's default header and footer when the class is first initialised, before any
 * instance exists.
 */
package com.cm.video

import android.content.Context
import app.sdk.core.AppHolder
import app.sdk.SdkManager
import app.tools.core.stats.EventTracker
import app.tools.core.stats.StatsTracker
import app.tools.core.stats.ToolInit
import app.util.AnalyticsInit
import app.video.VideoFactory
import app.config.SceneConfigMgr
import app.video.lifecycle.LifecycleMgr
import app.video.login.LoginHelper
import cm.lib.utils.UtilsJson
import cm.lib.utils.UtilsMMkv
import cm.lib.utils.UtilsSystem
import cm.logic.CMLogicFactory
import cm.logic.core.config.`in`.IConfigMgr
import cm.logic.core.splash.ISplashMgr
import cm.logic.tool.CMApplication
import cm.logic.utils.CMInitConfig
import cm.logic.utils.ToastUtils
import cm.logic.utils.UtilsLogic
import com.cm.video.utils.UtilsPermission
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import crash.report.CrashSdk
import java.text.MessageFormat

class HApplication : CMApplication() {
    /**
     * Does nothing when the config manager has no config yet; the scene manager is initialised
     * before it receives the config, and the same config is then handed to SdkManager.loadAdConfig.
     */
    override fun loadConfig(isForce: Boolean) {
        CMLogicFactory.getInstance().createInstance(IConfigMgr::class.java)
            .getConfig()?.let {
                VideoFactory.getInstance()
                    .createInstance(SceneConfigMgr::class.java).apply {
                        init()
                    onConfig(it)
                }
                SdkManager.loadAdConfig(it)

            }
    }

    override fun requestAd() {


    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Local logging is switched off as soon as the base context is attached, which is before
        // onCreate or any other startup code runs.
        UtilsLogic.setIsLocalLogOn(this, false)
    }
    override fun getInitConfig(): CMInitConfig {
        // The arguments are positional. The "c3" value here is the same string that getChannelId
        // returns below, so the two stay in step only if both are changed.
        return CMInitConfig(false, "api1.appserver.example", "YOUR_APP_SECRET", "HW", "campaign_1", "c3", false)
    }



    override fun onCreate() {
        // Assigned first so that code reached from here on, such as SplashActivity's
        // HApplication.instance, can read it. Reading the lateinit before this line throws.
        instance = this
        VideoFactory.getInstance().application = this
        // The video factory and then the AppHolder factory are registered with UtilsJson, both
        // before super.onCreate.
        UtilsJson.addFactory(VideoFactory.getInstance())
        AppHolder.setApplication(this)
        UtilsJson.addFactory(AppHolder.getFactory())
        // The host and analytics are set up in every process, not just the main one.
        SdkManager.setHost(getHost())
        AnalyticsInit.initOnce(this)
        // The parent's onCreate runs only after the host and analytics are set.
        super.onCreate()
        // Everything in this block runs only in the main process. The lines after the block run in
        // every process.
        if (UtilsSystem.isMainProcess(this)) {
            CrashSdk.init(this, getHost())
            CMLogicFactory.getInstance().createInstance(ISplashMgr::class.java)
                .init(5000L)
            initMainProcess()
            LoginHelper.requestLogin()
            VideoFactory.getInstance().createInstance(LifecycleMgr::class.java).init(this)
            // Permission requests raised through SdkManager are forwarded, with their activity and
            // callback, to UtilsPermission.
            SdkManager.requestPermissions { activity, block ->
                UtilsPermission.requestPermissions(activity, block)
            }
            // The provider answers SdkManager's queries with fixed values, except for the device
            // id.
            SdkManager.setProvider(object : SdkManager.SdkProvider {
                override fun getAppKey(): String {
                    return ""
                }

                override fun getChannelId(): String {
                    return "c3"
                }

                override fun getUserName(): String {
                    return ""
                }

                fun getPrivacyUrl(): String {
                    return "http://h5.appserver.example/h5/Privacy/apsj/video_privacy_C3.html"
                }

                fun getUserAgreementUrl(): String {
                    return "http://h5.appserver.example/h5/User/apsj/video_user_C3.html"
                }

                override fun getVersion(): String {
                    return "1.0.1"
                }

                override fun getDeviceId(): String {
                    // The "device_id" value is read from MMKV on every call, so a value stored
                    // later is picked up.
                    return UtilsMMkv.getString("device_id")
                }

                override fun clear() {
                }

                override fun getAppVersion(): String {
                    return "1.0.1"
                }

                fun showAppInfo() {
                    // MessageFormat fills placeholders {0} to {4} in order, giving one line per
                    // field, and the result is shown as a toast.
                    val string = MessageFormat.format("app:{0}\nvesionCode:{1}\nversionName:{2}\napplicationId:{3}\ndeviceId:{4}", "c3HWCampaign_1_release",
                        1, "1.0.1", "com.pure.lemon.show.video", UtilsMMkv.getString("device_id"))
                    ToastUtils.show(string)
                }
            })

        }
        // Stats tracking starts in every process, after the main-process setup.
        StatsTracker.start()
        EventTracker.track("")
    }

    fun initMainProcess() {
    }

    /**
     * Passed to SdkManager and CrashSdk during onCreate.
     */
    fun getHost(): String {
        return "video.appserver.example"
    }

    companion object {
        lateinit var instance: HApplication

        init {
            // The header creator sets the refresh layout's primary colours to white before
            // returning a ClassicsHeader.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.white)
                ClassicsHeader(
                    context
                )
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context).apply { setDrawableSize(20f) }
            }
            ToolInit.init()
        }
    }
}
