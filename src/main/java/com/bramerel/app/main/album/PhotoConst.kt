/*
 * Holds the intent-extra keys and request code for the album picker, and sends picked photos on to
 * the next screen. getAppDirPath picks the output folder, and enterPage passes it to the editor,
 * bokeh and puzzle screens. enterPage branches on the Entry the picker was opened with. Selection
 * entries hand the photos back as an activity result and finish. The other entries start another
 * activity, and most of them then leave the picker by back press or finish.
 */
package com.bramerel.app.main.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import app.puzzle.kit.settings.PuzzleSettings
import app.sdk.Constants
import app.sdk.core.ui.album.PortraitPicker
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.main.animefilter.AnimFilterActivity
import com.bramerel.app.main.groupphoto.GroupPhotoActivity
import com.bramerel.app.main.image.EditImageActivity
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.bramerel.app.main.puzzle.CMPuzzleActivity
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import java.io.File

/**
 * No members are abstract, so enterPage is reached through a subclass instance while the keys and
 * getAppDirPath are reached statically through the companion.
 */
abstract class PhotoConst {

    companion object {

        val requestCode = 100

        val keyEntry = "key_entry"

        val keyResultPhoto = "key_result_photo"

        val keyResultPhotoMultiple = "key_result_photo_multiple"

        val keyShowTakePhoto = "key_show_take_photo"

        val keyFromCutImage = "key_from_cut_image"

        val keyPhotoList = "key_photo_list"

        val keySelectSize = "key_select_size"

        val keyPicSize = "key_pic_size"

        /**
         * Only builds the path and does not create the folder; with external storage mounted it is
         * the external root plus the app name, otherwise filesDir plus the app name.
         */
        fun getAppDirPath(context: Context): String {
            val rootDirName = context.getString(R.string.app_name)
            val status = Environment.getExternalStorageState()
            var rootDir: File? = null
            if (status == Environment.MEDIA_MOUNTED) {
                rootDir = File(Environment.getExternalStorageDirectory(), rootDirName)
            } else {
                rootDir = File(context.filesDir, rootDirName)
            }
            return rootDir.absolutePath
        }
    }

    /**
     * At least one photo is needed, because photo[0] is read before any branch runs.
     */
    fun enterPage(context: FragmentActivity, entry: Entry?, vararg photo: Photo) {
        var pageEntry = entry
        // A null entry is treated as EDIT.
        if (pageEntry == null) {
            pageEntry = Entry.EDIT
        }
        // If the first photo has no path, the method returns without routing, even for selection
        // entries.
        val sourceImagePath = photo[0].path ?: return
        when (pageEntry) {
            Entry.SINGLE_SELECT -> {
                val intent = Intent()
                intent.putExtra(keyResultPhoto, photo[0])
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }

            Entry.SELECT_MULTIPLE -> {
                val intent = Intent()
                // Puts the whole vararg array in the result, not only the first photo.
                intent.putExtra(keyResultPhotoMultiple, photo)
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }

            Entry.EDIT -> {
                EditImageActivity.start(context, sourceImagePath, getAppDirPath(context))
                // The back press leaves the picker once the editor has been started; ANIM, CUT and
                // BOKEH follow the same order.
                context.onBackPressed()
            }

            Entry.ANIM -> {
                AnimFilterActivity.start(context, sourceImagePath)
                context.onBackPressed()
            }

            Entry.CUT -> {
                ClipHumanBodyActivity.start(context, sourceImagePath)
                context.onBackPressed()
            }

            Entry.PUZZLE -> {
                // Copied into a list so it can be wrapped in the ArrayList that
                // putParcelableArrayListExtra requires.
                val photos = mutableListOf<Photo>()
                photos.addAll(photo)
                PuzzleSettings.engine = Constants.puzzleEngine
                // Clears any saved title before a new puzzle starts.
                PuzzleResultActivity.saveTitle("")
                val appDir = getAppDirPath(context)
                val intent = Intent(context, CMPuzzleActivity::class.java)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtra("keyOfPuzzleFilesTypeIsPhoto", true)
                intent.putParcelableArrayListExtra(
                    "keyOfPuzzleFiles",
                    ArrayList(photos)
                )
                intent.putExtra("keyOfPuzzleSaveDir", appDir)
                intent.putExtra("keyOfPuzzleSaveNamePrefix", "AlbumBuilder")
                context.startActivity(intent)
                context.finish()
            }

            Entry.STICKER -> {
                // Unlike EDIT, the picker stays open behind the editor; BG does the same.
                EditImageActivity.start(context, sourceImagePath, getAppDirPath(context))
            }

            Entry.BG -> {
                EditImageActivity.start(context, sourceImagePath, getAppDirPath(context))
            }

            Entry.MULTI_USER -> {
                // When the activity does not implement PortraitPicker, this entry does nothing.
                if (context is PortraitPicker) {
                    context.pickPortrait(sourceImagePath) { info ->
                        if (info == null) {
                            return@pickPortrait
                        }
                        GroupPhotoActivity.start(
                            context,
                            info
                        )
                        context.onBackPressed()
                    }
                }
            }

            Entry.BOKEH -> {
                // Like EDIT but through the bokeh starter, with the fixed value 12 as its last
                // argument.
                EditImageActivity.startBokeh(
                    context,
                    sourceImagePath,
                    getAppDirPath(context),
                    12
                )
                context.onBackPressed()
            }

            Entry.CARTOON_GUIDE -> {}
        }

    }

}
