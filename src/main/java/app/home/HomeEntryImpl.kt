/*
 * Routes a home-grid position to its feature screen. onEntrySelected calls
 * HotGuideDialog.markShown(true), maps the position through getIndex and runs onEntryAction as a
 * user action. onEntryAction can also be called directly with fromUser false, which skips click
 * tracking. Positions 0, 1, 2 and 4 request external storage read and write permission first and
 * open their screens only when both are granted. Positions 3, 5 and 6 open at once, and any other
 * position does nothing.
 */
package app.home

import android.Manifest
import android.content.Intent
import cm.lib.utils.UtilsPermissions
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.AlbumMultiSelectActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.dialog.HotGuideDialog
import com.bramerel.app.main.material.MaterialLibActivity
import app.sdk.track.ActionTracker
import app.sdk.track.ClickTracker
import app.sdk.core.track.EventTracker
import androidx.fragment.app.FragmentActivity

class HomeEntryImpl : HomeEntry {

    override fun onEntrySelected(activity: FragmentActivity, position: Int) {
        HotGuideDialog.markShown(true)
        val mappedIndex = getIndex(position)
        onEntryAction(activity, mappedIndex, fromUser = true)
    }

    /**
     * Tracking order differs by case: permission cases record the click before asking, while 3, 5
     * and 6 start the screen and then record the click.
     */
    override fun onEntryAction(activity: FragmentActivity, position: Int, fromUser: Boolean) {
        when (position) {
            0 -> {
                if (fromUser) {
                    ClickTracker.comicClick()
                }
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // The callback's granted and denied lists are dropped; the handler receives empty
                // lists, and only allGranted decides whether the album opens.
                UtilsPermissions.requestPermission(activity, permissions) { allGranted, _, _ ->
                    onComicPermission(activity, allGranted, emptyList(), emptyList())
                }
            }

            1 -> {
                if (fromUser) {
                    ClickTracker.trackClick("cutout")
                    ClickTracker.cutoutClick()
                }
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                UtilsPermissions.requestPermission(activity, permissions) { allGranted, _, _ ->
                    onCutoutPermission(activity, allGranted, emptyList(), emptyList())
                }
            }

            2 -> {
                if (fromUser) {
                    ClickTracker.trackClick("puzzle")
                    ClickTracker.puzzleClick()
                }
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                UtilsPermissions.requestPermission(activity, permissions) { allGranted, _, _ ->
                    onPuzzlePermission(activity, allGranted, emptyList(), emptyList())
                }
            }

            // The material library opens with no storage permission request.
            3 -> {
                activity.startActivity(Intent(activity, MaterialLibActivity::class.java))
                if (fromUser) {
                    ClickTracker.materialClick()
                }
            }

            4 -> {
                if (fromUser) {
                    ClickTracker.trackClick("edit")
                    ClickTracker.editClick()
                }
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                UtilsPermissions.requestPermission(activity, permissions) { allGranted, _, _ ->
                    onEditPermission(activity, allGranted, emptyList(), emptyList())
                }
            }

            // Group photo and blur track their event whether or not fromUser is set, unlike the
            // permission cases, whose events are tracked only after a grant.
            5 -> {
                EventTracker.trackEvent("group_photo")
                AlbumActivity.startAlbum(activity, Entry.MULTI_USER, true)
                if (fromUser) {
                    ClickTracker.groupPhotoClick()
                }
            }

            6 -> {
                EventTracker.trackEvent("blur")
                AlbumActivity.startAlbum(activity, Entry.BOKEH, true)
                if (fromUser) {
                    ClickTracker.bokehClick()
                }
            }
        }
    }

    /**
     * Identity mapping, so grid position 2 runs case 2 (puzzle).
     */
    fun getIndex(index: Int): Int {
        return index
    }

    /**
     * A denial ends silently: no event, no screen, no message.
     */
    private fun onComicPermission(activity: FragmentActivity, allGranted: Boolean, granted: List<String>, denied: List<String>) {
        if (allGranted) {
            EventTracker.trackEvent("comic_main")
            AlbumActivity.startAlbum(activity, Entry.ANIM, true)
        }
    }

    /**
     * Cutout is the only path that also records an action, and it opens the album through
     * startAlbumWithOptions with two true flags.
     */
    private fun onCutoutPermission(activity: FragmentActivity, allGranted: Boolean, granted: List<String>, denied: List<String>) {
        if (allGranted) {
            EventTracker.trackEvent("cutout")
            ActionTracker.trackAction("main")
            AlbumActivity.startAlbumWithOptions(activity, Entry.CUT, true, true)
        }
    }

    /**
     * Puzzle opens the multi-select album instead of AlbumActivity.
     */
    private fun onPuzzlePermission(activity: FragmentActivity, allGranted: Boolean, granted: List<String>, denied: List<String>) {
        if (allGranted) {
            EventTracker.trackEvent("puzzle")
            AlbumMultiSelectActivity.start(activity)
        }
    }

    /**
     * Edit follows the comic path, using Entry.EDIT.
     */
    private fun onEditPermission(activity: FragmentActivity, allGranted: Boolean, granted: List<String>, denied: List<String>) {
        if (allGranted) {
            EventTracker.trackEvent("edit")
            AlbumActivity.startAlbum(activity, Entry.EDIT, true)
        }
    }
}
