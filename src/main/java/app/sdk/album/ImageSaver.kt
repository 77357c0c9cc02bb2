/*
 * Writes bitmaps to files, either in the public DCIM/Camera folder or in a temp folder under the
 * app cache, and returns the absolute path or null. Most names come from a timestamp precise to
 * the second, so two saves of the same kind in one second land on the same file, and the later one
 * overwrites it. Each save method opens a FileOutputStream, compresses the bitmap into it, then
 * flushes and closes it; an IOException yields null rather than a throw. scanMedia and shareImage
 * then take such a path to register the file with the media store or send it to another app.
 */
package app.sdk.album

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import app.sdk.Constants
import app.sdk.core.AppHolder
import app.sdk.util.BitmapUtils
import cm.lib.utils.UtilsEncrypt
import cm.lib.utils.UtilsMediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ImageSaver {

    /**
     * Only builds the path and creates the Camera folder; the jpg file itself is not created, so
     * the caller must write to it.
     */
    fun createCameraFile(): File {
        val dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val cameraDirectory = File(dcimDirectory, "Camera")
        if (!cameraDirectory.exists()) {
            cameraDirectory.mkdirs()
        }
        val timeStamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        return File(cameraDirectory, "$timeStamp.jpg")
    }


    /**
     * Returns cacheDir/temp/<name>.png without creating the file; saveNamedPng writes to this same
     * path for the same name.
     */
    fun createTempFile(context: Context, name: String): File {
        val tempDir = File(context.cacheDir, "temp")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        return File(tempDir, "$name.png")
    }

    fun saveToCameraDir(bitmap: Bitmap): String? {
        // 获取 DCIM/Camera 目录
        val dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val cameraDirectory = File(dcimDirectory, "Camera")

        // 创建 Camera 目录（如果不存在）
        if (!cameraDirectory.exists()) {
            cameraDirectory.mkdirs()
        }

        // 创建文件名 yyyy-MM-dd-HH-mm-ss
        val timeStamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val file = File(cameraDirectory, "$timeStamp.jpg")

        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            // Quality 100 is the top of the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            file.absolutePath
        } catch (e: IOException) {
            null
        } finally {
            try {
                // Close errors are swallowed, so they never replace the path or null the try or
                // catch block already produced.
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun saveRotatedPng(context: Context, bmp: Bitmap?, degree: Int): String? {
        bmp ?: return null

        val tempDir = File(context.cacheDir, "temp")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        // A degree of 0 skips rotation and writes the input bitmap itself; if rotate returns null,
        // the method returns null without writing a file.
        val rotatedBmp = if (degree != 0) BitmapUtils.rotate(bmp, degree) else bmp
        if (rotatedBmp == null) return null
        // 使用时间戳生成文件名
        val fileName = "${
            SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
                Calendar.getInstance().time
            )
        }.png"

        val file = File(tempDir, fileName)
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            // Because PNG is lossless, Android ignores the quality argument here.
            rotatedBmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            file.absolutePath
        } catch (e: IOException) {
            null
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun saveEncryptedJpeg(context: Context, bmp: Bitmap?): String? {
        bmp ?: return null

        // 确保目录存在
        val tempDir = File(context.cacheDir, "temp")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        // 生成时间戳（基础字符串）
        val timeStamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        // The file name is whatever UtilsEncrypt.encryptBySHA returns for the timestamp, with no
        // extension added; a null or blank result falls back to the plain timestamp.
        var fileName = UtilsEncrypt.encryptBySHA(timeStamp)
        if (fileName.isNullOrBlank()) {
            fileName = timeStamp
        }

        val file = File(tempDir, fileName)
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            file.absolutePath
        } catch (e: IOException) {
            null
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun saveTempImage(context: Context, bmp: Bitmap?, isPng: Boolean = false): String? {
        bmp ?: return null
        val tempDir = File(context.cacheDir, "temp")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        // isPng picks the extension and the compression format together, so a .png name always
        // holds PNG data and a .jpg name holds JPEG; the default is JPEG.
        val ext = if (isPng) ".png" else ".jpg"
        val nameForFile = "${SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Calendar.getInstance().time)}$ext"
        val newFile = File(tempDir, nameForFile)

        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(newFile)
            val format = if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            bmp.compress(format, 100, fos)
            fos.flush()
            newFile.absolutePath
        } catch (e: IOException) {
            null
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun saveNamedPng(context: Context, name: String, bmp: Bitmap?): String? {
        bmp ?: return null
        val tempDir = File(context.cacheDir, "temp")
        if (!tempDir.exists()) tempDir.mkdirs()
        // The name is used as given, so saving under the same name again overwrites the earlier
        // file.
        val finalName = "$name.png"
        val file = File(tempDir, finalName)
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            file.absolutePath
        } catch (e: IOException) {
            null
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun scanMedia(path: String?) {
        // Uses the application context from AppHolder, so no caller Context is needed.
        UtilsMediaStore.scan(
            AppHolder.getApplication(),
            path
        )
    }

    fun shareImage(context: Context, path: String?) : Boolean {
        // Returns false for a null path or a missing file, before any intent is built.
        if(path==null){
            return false
        }
        val file = File(path)
        if (!file.exists()) {
            return false
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        context,
                        Constants.fileAuthority,
                        file
                    )
                )
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            type = "image/*"
        }

        val chooser = Intent.createChooser(shareIntent, "分享图片")
        // When no app can handle the intent, nothing starts, yet the method still returns true.
        if (shareIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooser)
        }
        return true
    }

    /**
     * Writes the bitmap as JPEG to dir/name, making dir first; the path, or null when it fails.
     */
    fun saveToDir(bmp: Bitmap, dir: String, name: String): String? {
        val file = File(dir, name)
        return try {
            file.parentFile?.mkdirs()
            // Uses quality 95, not the 100 the other JPEG writers use; use closes the stream even
            // when compress throws.
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            file.absolutePath
        } catch (e: IOException) {
            null
        }
    }
}
