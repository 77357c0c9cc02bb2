/*
 * Runs the app under Robolectric the way a phone starts it and prints what each screen shows
 * instead of asserting. The companion starts one server before the class and stores it in
 * ShellTest.server, so the ShellTest helpers and both tests share it, and publishes its URL in the
 * "app.server" system property. start() goes from the splash screen through the policy and
 * permission dialogs into MainActivity, then clicks each bottom tab and prints its page. home()
 * opens the photo editor's HomeActivity from its launcher entry, waits for the server's hot list,
 * then opens the material library. Each test ends by listing the request paths the server received
 * and stopping the server.
 */
package com.cm.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cm.video.ShellTest.Companion.click
import com.cm.video.ShellTest.Companion.dialog
import com.cm.video.ShellTest.Companion.grantStorage
import com.cm.video.ShellTest.Companion.settle
import cm.logic.CMLogicFactory
import cm.logic.core.config.`in`.IConfigMgr
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.HomeActivity
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.material.MaterialLibActivity
import com.bramerel.core.ui.home.HotRecommendAdapter
import com.cm.video.view.MainTabLayout
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/**
 * The README's start command (./start.sh): the app as a phone starts it, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        /** Started before the app, so that the start's config fetch reaches it. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ShellTest.server = StandInServer.start(0)
            System.setProperty("app.server", ShellTest.server.url())
        }
    }

    /**
     * Prints the view tree depth-first, indented two spaces per level. A view that is not VISIBLE
     * is skipped with its whole subtree, so hidden children never print even when they have text.
     */
    private fun dump(view: View, depth: Int = 1) {
        if (view.visibility != View.VISIBLE) return
        // Only ids above 0xffffff get a name: resource ids such as 0x7f0a0123 carry a package
        // prefix, while ids from View.generateViewId stay below that bound and have no entry.
        // runCatching turns an id with no resource entry into null instead of an exception.
        val id = if (view.id > 0xffffff) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        // A view with neither an id name nor text prints no line, but its children are still
        // visited one level deeper; "-" marks a printed view that has text but no id name.
        if (id != null || text != null) println("  ".repeat(depth) + "${id ?: "-"} ${view.javaClass.simpleName}" + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }

    /**
     * Settles first so pending answers are shown. The first resumed fragment is taken as the page,
     * and first throws when none is resumed. The tab bar is printed after every page, so each dump
     * also shows the tab state.
     */
    private fun show(title: String, activity: AppCompatActivity) {
        settle()
        val page = activity.supportFragmentManager.fragments.first { it.isResumed }
        println("== $title: ${page.javaClass.simpleName}")
        dump(page.requireView())
        dump(activity.findViewById(R.id.tab_layout))
    }

    @Test
    fun start() {
        val server = ShellTest.server
        ShellTest.registerVideos()
        println("stand-in server at ${server.url()}")
        // Settling before reading the config lets the fetch made at start finish first.
        settle()
        println("== remote config: ${CMLogicFactory.getInstance().createInstance(IConfigMgr::class.java).getConfig()}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The policy dialog must be accepted before the permission dialog appears, so the two
        // message-and-click steps must stay in this order; the !! fails if a dialog has no message
        // view.
        println("== SplashActivity: policy dialog\n  ${dialog().findViewById<TextView>(android.R.id.message)!!.text}")
        click(dialog(), AlertDialog.BUTTON_POSITIVE)
        println("== SplashActivity: permission dialog\n  ${dialog().findViewById<TextView>(android.R.id.message)!!.text}")
        click(dialog(), AlertDialog.BUTTON_POSITIVE)
        grantStorage(splash)
        // MainActivity is built from the intent the splash screen started. Reading
        // nextStartedActivity removes it from the shadow's queue.
        val main = Robolectric.buildActivity(com.cm.video.main.MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val tabs = main.findViewById<MainTabLayout>(R.id.tab_layout)
        // Tabs are clicked by child index and printed with 1-based titles, so child 0 prints as
        // "tab 1". The looper is idled after each click so the page switch runs before the dump.
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            show("tab ${i + 1}", main)
        }
        // joinToString with no arguments separates the paths with ", ".
        println("server received: " + server.received().joinToString { it.path })
        server.stop()
    }

    /** ./start.sh home: the photo editor's own launcher entry, its hot list, then its 素材库 entry. */
    @Test
    fun home() {
        val server = ShellTest.server
        println("stand-in server at ${server.url()}")
        settle()
        val app = RuntimeEnvironment.getApplication()
        // single throws unless exactly one launcher entry names HomeActivity, so a second or
        // missing entry fails the test here.
        val entries = PhotoTestKit.launcherEntries()
        println("== launcher entries: " + entries.joinToString { "${it.loadLabel(app.packageManager)} (${it.name})" })
        val entry = entries.single { it.name == HomeActivity::class.java.name }
        val home = Robolectric.buildActivity(HomeActivity::class.java, PhotoTestKit.launchIntent(entry)).setup().get()
        val list = home.findViewById<RecyclerView>(com.bramerel.app.R.id.recycler_view)
        // A lambda rather than a value, so each call reads the adapter again and sees data that
        // arrives later; filterIsInstance keeps only HotPicBean items and drops other row types.
        val hot = { (list.adapter as HotRecommendAdapter).getData().filterIsInstance<HotPicBean>() }
        // Waits until at least one hot item has arrived from the server.
        PhotoTestKit.settle { hot().isNotEmpty() }
        println("== HomeActivity: header and entries")
        dump(home.findViewById(android.R.id.content))
        println("== hot list from the server")
        hot().forEach { println("  ${it.group_name} #${it.pic_id} ${it.pic_url}") }
        // The fourth function entry is the 素材库 button, and its click starts the activity built
        // below.
        home.findViewById<View>(com.bramerel.app.R.id.function_fourth).performClick()
        val lib = Robolectric.buildActivity(MaterialLibActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val sections = lib.findViewById<ViewGroup>(com.bramerel.app.R.id.ll_sections)
        // Waits until every section's list has at least one item. A section whose list has no
        // adapter counts as 0 and keeps the wait going, while an empty ll_sections passes at once
        // because all() is true on no children.
        PhotoTestKit.settle { (0 until sections.childCount).all { (sections.getChildAt(it).findViewById<RecyclerView>(com.bramerel.app.R.id.rv_section).adapter?.itemCount ?: 0) > 0 } }
        println("== 素材库: MaterialLibActivity")
        dump(lib.findViewById(android.R.id.content))
        println("server received: " + server.received().joinToString { it.path })
        server.stop()
    }
}
