/*
 * Tests the app shell: startup factories and remote config, the login token, the splash flow
 * through policy and permission dialogs, the main tabs, the me-tab rows, feedback, the permission
 * helper and the video timer reporter. One StandInServer serves the whole class, and its url
 * reaches the app through the app.server system property. Before each test, pending HTTP and pool
 * work is settled before the server record and the log are cleared, and settled again after, so
 * late answers never land in the next test. The helper methods wrap dialog clicks and permission
 * grants with a main-looper idle, so their effects are visible as soon as they return.
 */
package com.cm.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.adconfig.AdConfig
import app.adconfig.AdConfigApi
import app.config.SceneConfigMgr
import app.config.SceneConfigObserver
import app.report.VideoReporter
import app.sdk.SdkManager
import app.sdk.core.AppHolder
import app.video.VideoFactory
import cm.lib.core.im.CMHttp
import cm.lib.core.im.CMThreadPool
import cm.lib.utils.UtilsLog
import cm.lib.utils.UtilsMMkv
import cm.lib.utils.UtilsPermissions
import cm.logic.CMLogicFactory
import cm.logic.core.config.`in`.IConfigMgr
import com.bramerel.app.main.WebViewActivity
import com.cm.video.core.config.ISceneConfig
import com.cm.video.main.MainActivity
import com.cm.video.main.setting.AboutActivity
import com.cm.video.main.setting.SuggestActivity
import com.cm.video.utils.UtilsPermission
import com.cm.video.view.MainTabLayout
import com.cm.video.view.MainTabView
import com.cm.video.view.MyViewPager
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port; url() reports the address actually bound.
            server = StandInServer.start(0)
            // The app is pointed at the server through this property, which is cleared again after
            // the class.
            System.setProperty("app.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("app.server")
        }

        /** Runs the main looper until the worker threads' HTTP calls have come back. */
        fun settle() {
            // Each pass sleeps briefly so worker threads can progress, then runs what they posted
            // to the main looper. It repeats while any HTTP call or pool task is still pending.
            do {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            } while (CMHttp.pending() > 0 || CMThreadPool.pending() > 0)
            // A call that finishes during the last pass may post its callback just as pending
            // reaches 0; this final idle delivers it.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Lets Robolectric's media player play the stand-in server's videos. */
        fun registerVideos() {
            // Videos 101 to 125 are each given a 60 000 ms duration and no preparation delay, so
            // playback of those urls can start.
            for (id in 101..125) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/v$id.mp4"), ShadowMediaPlayer.MediaInfo(60000, 0))
            }
        }

        /**
         * Fails with a cast error if the latest dialog is not an androidx AlertDialog.
         */
        fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

        fun click(dialog: AlertDialog, which: Int) {
            dialog.getButton(which).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun grantStorage(activity: Activity) {
            // Answers the activity's last permission request as granted: result 0 is
            // PERMISSION_GRANTED.
            val request = shadowOf(activity).lastRequestedPermission
            // Also granted in the application shadow, so later permission checks see it held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun clear() {
        // Settling first means responses still running from app start are recorded before the
        // clear, not after it.
        settle()
        server.clear()
        UtilsLog.clear()
        // Media info is registered before each test runs.
        registerVideos()
    }

    /** Each test's own requests come back before its app is torn down, not into the next test. */
    @After
    fun drain() = settle()

    @Test
    fun appStartSetsUpFactoriesAndReadsTheRemoteConfig() {
        val app = RuntimeEnvironment.getApplication() as HApplication
        assertEquals(app, VideoFactory.getApplication())
        assertEquals(app, AppHolder.getApplication())
        assertEquals("video.appserver.example", SdkManager.getHost())
        assertEquals("1.0.1", SdkManager.getVersion())
        // clear() has settled the start's config fetch.
        val scene = VideoFactory.getInstance().createInstance(SceneConfigMgr::class.java) as SceneConfigObserver
        // These values differ from the defaults checked in failedConfigFetchLeavesTheDefaults, so
        // they come from the fetched config.
        assertFalse(scene.ksVideoEnabled)
        assertEquals(3, scene.adTabLimit)
        // The tab order comes from the config: video, photo, learning, my.
        assertEquals(listOf("video", "photo", "learning", "my"), scene.tabList)
        val ads = AppHolder.getInstance().createInstance(AdConfigApi::class.java)
        assertEquals(6, ads.getMainNativeInterval())
        assertTrue(ads.shouldShowMainDialog())
    }

    @Test
    fun failedConfigFetchLeavesTheDefaults() {
        // Fresh implementations are registered so the values read below come from new instances,
        // not from the ones the start-up fetch already filled.
        VideoFactory.getInstance().registerImplementation(SceneConfigMgr::class.java, SceneConfigObserver::class.java)
        AppHolder.getInstance().registerImplementation(AdConfigApi::class.java, AdConfig::class.java)
        // failNext makes the next request to the config path fail, so getConfig() stays null.
        server.failNext("/api/v1/config")
        val configs = CMLogicFactory.getInstance().createInstance(IConfigMgr::class.java)
        configs.requestConfig(RuntimeEnvironment.getApplication() as HApplication)
        settle()
        assertNull(configs.getConfig())
        val scene = VideoFactory.getInstance().createInstance(SceneConfigMgr::class.java) as SceneConfigObserver
        // Defaults after the failure: ksVideo enabled, ad tab limit 5, main native interval 4.
        assertTrue(scene.ksVideoEnabled)
        assertEquals(5, scene.adTabLimit)
        assertEquals(4, AppHolder.getInstance().createInstance(AdConfigApi::class.java).getMainNativeInterval())
    }

    @Test
    fun sceneConfigsAfterAScalarSettingAreStored() {
        VideoFactory.getInstance().registerImplementation(ISceneConfig::class.java, Scene::class.java)
        val scene = SceneConfigObserver().apply { init() }
        // The object value cool comes after the scalar ad_tab_limit and is still stored, while
        // ad_tab_limit goes to adTabLimit rather than into sceneConfigs.
        scene.onConfig(JSONObject("""{"config": {"ad_tab_limit": 2, "cool": {"on": 1}}}"""))
        assertEquals(setOf("cool"), scene.sceneConfigs.keys)
        assertEquals(2, scene.adTabLimit)
    }

    /**
     * The no-op implementation registered for ISceneConfig in the test above; its Deserialization
     * ignores the json.
     */
    class Scene : ISceneConfig {
        override fun Deserialization(json: JSONObject) {}
    }

    @Test
    fun loginStoresTheTokenThatLaterRequestsCarry() {
        app.video.login.LoginHelper.requestLogin()
        settle()
        // Uses the last login request the server received; its data is JSON with a place field.
        val login = server.received().last { it.path.contains("/login") }
        assertEquals("HW", JSONObject(login.data).getString("place"))
        val token = UtilsMMkv.getString("token")
        assertTrue(token.isNotEmpty())
        // The token is stored under two keys with the same value, and login also leaves a
        // device_id behind.
        assertEquals(token, UtilsMMkv.getString("access_token_key"))
        assertTrue(UtilsMMkv.getString("device_id").isNotEmpty())
        submitFeedback("a@b.c", "slow")
        // The feedback request sent after login carries the stored token as access_token.
        assertEquals(token, JSONObject(server.received().last().data).getString("access_token"))
    }

    @Test
    fun splashGoesThroughPolicyAndPermissionToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("from", "push")).setup().get()
        val policy = dialog()
        val text = policy.findViewById<TextView>(android.R.id.message)!!.text as Spanned
        // Finds the clickable span on the first character of the policy link and clicks it
        // directly, as a tap on the text would.
        val start = text.indexOf("《隐私政策》")
        text.getSpans(start, start + 1, ClickableSpan::class.java)[0].onClick(policy.findViewById(android.R.id.message)!!)
        // The web screen is started from the application context, so its intent is read from the
        // application shadow.
        val web = shadowOf(splash.application).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("隐私政策", web.getStringExtra("title"))
        // Accepting stores the policy agreement; the next dialog is the permission prompt,
        // accepted below.
        click(policy, AlertDialog.BUTTON_POSITIVE)
        assertTrue(UtilsPermissions.hasUserAgreePolicy())
        click(dialog(), AlertDialog.BUTTON_POSITIVE)
        grantStorage(splash)
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The from extra passes through to main, and no wifi-status extra is added when the splash
        // got none.
        assertEquals("push", main.getStringExtra("from"))
        assertFalse(main.hasExtra("notification_wifi_status"))
        assertTrue(UtilsMMkv.getBoolean("permissioned", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusingThePolicyStillGoesToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("notification_wifi_status", 2)).setup().get()
        click(dialog(), AlertDialog.BUTTON_NEGATIVE)
        val main = shadowOf(splash).nextStartedActivity
        // The wifi status 2 given to the splash is forwarded to main even when the policy is
        // refused.
        assertEquals(2, main.getIntExtra("notification_wifi_status", -1))
        assertFalse(UtilsPermissions.hasUserAgreePolicy())
    }

    @Test
    fun denyingThePermissionStillGoesToMain() {
        // With the policy already agreed, the first dialog is the permission prompt. Denying it
        // still sets permissioned and goes to main.
        UtilsPermissions.setUserAgreePolicy(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(dialog(), AlertDialog.BUTTON_NEGATIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(UtilsMMkv.getBoolean("permissioned", false))
    }

    @Test
    fun mainScreenShowsFourTabsAndBackTwiceLeaves() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<MainTabLayout>(R.id.tab_layout)
        val pager = main.findViewById<MyViewPager>(R.id.view_pager)
        assertEquals(4, tabs.childCount)
        assertEquals(android.view.View.VISIBLE, tabs.visibility)
        // The titles come from each MainTabView in child order, so this also pins the tab order.
        assertEquals(listOf("生活圈", "编辑", "学习", "我的"), (0..3).map { (tabs.getChildAt(it) as MainTabView).title.text.toString() })
        tabs.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking tab 3 moves the pager to page 3, selects that tab, and logs a tab click with
        // tab "my".
        assertEquals(3, pager.currentItem)
        assertTrue(tabs.getChildAt(3).isSelected)
        // view_about belongs to the me page, so finding it shows that page is attached.
        assertNotNull(main.findViewById(R.id.view_about))
        assertTrue(UtilsLog.events().any { it.module == "tab" && it.key == "click" && it.params.getString("tab") == "my" })
        // The first back press only shows the exit tip and stays open; the second finishes the
        // activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        // The main show event is logged.
        assertTrue(UtilsLog.events().any { it.module == "main" && it.key == "show" })
    }

    @Test
    fun meTabRowsOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Jumps straight to the me page without a smooth scroll; the idle lets the page attach
        // before its rows are looked up.
        main.findViewById<MyViewPager>(R.id.view_pager).setCurrentItem(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        val expected = mapOf(R.id.view_about to AboutActivity::class.java.name, R.id.view_feedback to SuggestActivity::class.java.name,
            R.id.view_privacy to "隐私政策", R.id.view_user_service to "用户协议")
        for ((id, target) in expected) {
            main.findViewById<android.view.View>(id).performClick()
            val started = shadowOf(main).nextStartedActivity
            // Web rows are identified by their title extra and native screens by class name; the
            // elvis uses the title when there is one.
            assertEquals(target, started.getStringExtra("title") ?: started.component!!.className)
        }
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("1.0.1", about.findViewById<TextView>(cm.lib.R.id.tv_version).text)
        // Closing through the toolbar finishes the about screen.
        about.findViewById<com.cm.video.view.MyToolbar>(R.id.mt).close.performClick()
        assertTrue(about.isFinishing)
    }

    private fun submitFeedback(contact: String, text: String): SuggestActivity {
        // A new SuggestActivity for each call. settle() runs before returning, so the toast and
        // the server record are in place when the caller checks them.
        val suggest = Robolectric.buildActivity(SuggestActivity::class.java).setup().get()
        suggest.findViewById<TextView>(R.id.edt_connect).text = contact
        suggest.findViewById<TextView>(R.id.edt_describe).text = text
        suggest.findViewById<android.view.View>(R.id.btn_submit).performClick()
        settle()
        return suggest
    }

    @Test
    fun feedbackChecksFieldsThenReachesTheServer() {
        submitFeedback("", "x")
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast())
        submitFeedback("qq 1", "")
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())
        // The field checks run before any request, so an empty contact or description sends
        // nothing.
        assertTrue(server.received().isEmpty())
        val done = submitFeedback("qq 1", "crash")
        val sent = JSONObject(server.received().single().data)
        assertEquals("crash", sent.getString("text"))
        assertEquals("qq 1", sent.getString("contact"))
        assertEquals("我们已经收到您的反馈，感谢对我们支持", ShadowToast.getTextOfLatestToast())
        // A successful submit shows the thank-you toast and finishes the screen.
        assertTrue(done.isFinishing)
        // The next user_back/add call fails, so the screen stays open and shows the network toast.
        server.failNext("user_back/add")
        val failed = submitFeedback("qq 1", "crash")
        assertEquals("请检查网络或稍后重试\n <- _ ->", ShadowToast.getTextOfLatestToast())
        assertFalse(failed.isFinishing)
    }

    @Test
    fun requestPermissionsRunsTheBlockOnlyWhenGranted() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var granted: List<String>? = null
        UtilsPermission.requestPermissions(activity) { granted = it }
        val policy = dialog()
        // A second call while the policy dialog is open shows no new dialog, and its block never
        // runs: granted never becomes "dropped".
        UtilsPermission.requestPermissions(activity) { granted = listOf("dropped") }
        assertEquals(policy, dialog())
        click(policy, AlertDialog.BUTTON_POSITIVE)
        // Accepting the policy alone does not run the block; it runs only once the permission
        // result comes back granted.
        assertNull(granted)
        grantStorage(activity)
        // The block receives the list of granted permissions.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), granted)
        granted = null
        UtilsPermission.requestPermissions(activity) { granted = it }
        // With the permission already held, the block runs at once, with no dialog in between.
        assertNotNull(granted)
    }

    @Test
    fun videoReporterTimerReportsMilestones() {
        VideoReporter.startTimer("42")
        // Advancing the main looper by 30 seconds fires the timer's milestones at 5, 10 and 30
        // seconds, in that order, before stopTimer ends it.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS)
        VideoReporter.stopTimer()
        assertEquals(listOf("video_5s", "video_10s", "video_30s"),
            UtilsLog.events().filter { it.module == "mvideo" }.map { it.key })
        // The last logged event carries the show id given to startTimer.
        assertEquals("42", UtilsLog.events().last().params.getString("show_id"))
    }
}
