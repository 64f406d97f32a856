/*
 * Writes a bitmap as a quality-90 JPEG, either to the shared Pictures folder or to app cache for
 * sharing. saveToGallery inserts through MediaStore on Android 10 and later. Before that, it
 * writes a file directly and sends a media-scan broadcast. It returns the image Uri, or null on
 * any failure. share writes into a cache subfolder, turns the file into a content Uri via
 * FileProvider, and opens a chooser with read permission granted. Its failures show a toast
 * instead of throwing.
 */
package cn.valviren.qiandaotong.feature.voucher

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream

/** 保存到相册 + 分享（FileProvider 生成分享 URI） */
object VoucherImageStore {
    private const val AUTHORITY_SUFFIX = ".fileprovider"

    /** 保存图片到系统相册（MediaStore） */
    fun saveToGallery(context: Context, bitmap: Bitmap, displayName: String): Uri? {
        return try {
            val filename = "QDT_${displayName}.jpg"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/签到通")
                }
                // A null from insert or from openOutputStream ends the method with null.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                (context.contentResolver.openOutputStream(uri) ?: return null).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
                uri
            } else {
                // The file goes under the same subfolder of public Pictures. An existing file with
                // this name is overwritten.
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "签到通")
                dir.mkdirs()
                val file = File(dir, filename)
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // 通知媒体库
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                Uri.fromFile(file)
            }
        } catch (_: Exception) { null }
    }

    /** 通过系统 ACTION_SEND 分享 */
    fun share(context: Context, bitmap: Bitmap, displayName: String) {
        try {
            // 写入缓存目录，FileProvider 生成 content:// URI
            val dir = File(context.cacheDir, "share")
            dir.mkdirs()
            // Sharing again with the same displayName reuses and overwrites the same cache file.
            val file = File(dir, "QDT_$displayName.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // getUriForFile throws unless a FileProvider with this authority covers this path.
            // That exception lands in the catch below.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}$AUTHORITY_SUFFIX", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                // This grant lets the receiving app read the content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "分享签到凭证"))
        } catch (_: Exception) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
        }
    }
}
