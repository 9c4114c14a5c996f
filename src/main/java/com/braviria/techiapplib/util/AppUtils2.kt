package com.braviria.techiapplib.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import java.io.ByteArrayOutputStream

/**
 * App-wide state and helpers beside AppUtils: the admin flag, the licence flag, versions, text,
 * sizes and images.
 */
object AppUtils2 {

    /** Set by BaseHomeActivity from the `admin/{phone}` document. */
    @JvmField
    var isAdmin = false

    /** The licence check for adding notes: nothing in the app grants it. */
    @JvmField
    val isLicensed = false

    /**
     * Delegates to AppUtils, so both objects give the same answer.
     */
    @JvmStatic
    fun isValidEmail(target: CharSequence?): Boolean = AppUtils.isValidEmail(target)

    @JvmStatic
    fun getVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28; older devices give the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else info.versionCode.toLong()
    }

    /** A page for the small web views that show admin-written HTML titles. */
    @JvmStatic
    fun formatHtml(html: String?): String =
        "<html><body style=\"margin:0;padding:0\">${html ?: ""}</body></html>"

    /** At most [max] characters of [text]. */
    @JvmStatic
    fun truncate(text: String?, max: Int): String {
        val value = text ?: return ""
        // Counts UTF-16 units; a negative max throws.
        return if (value.length <= max) value else value.substring(0, max)
    }

    /**
     * Uses the system display density, not a context's: 10 dp at density 2.75 is 27.5, rounded to
     * 28 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    /** The id of a YouTube link (watch, short or embed form); a bare id is returned as it is. */
    @JvmStatic
    fun extractVideoId(video: String): String {
        // Ids shorter than six characters do not match; without a match the trimmed input is
        // returned.
        val match = Regex("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{6,})").find(video)
        return match?.groupValues?.get(1) ?: video.trim()
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The picked image as JPEG bytes, scaled down so that its longer side is at most [maxSide].
     */
    @JvmStatic
    fun compressImage(uri: Uri, context: Context, maxSide: Int, quality: Int): ByteArray {
        val bitmap = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        // Never scales up: 4000×3000 with maxSide 1000 gives scale 0.25, so 1000×750; a smaller
        // image keeps its size.
        val scale = minOf(1f, maxSide.toFloat() / maxOf(bitmap.width, bitmap.height))
        val scaled = if (scale < 1f) Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true
        ) else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
