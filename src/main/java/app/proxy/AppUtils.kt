/*
 * Converts app icons between a Drawable and Base64 PNG text, and lists installed package names.
 * The view model encodes icons into AppInfo, and the adapter decodes them for display. Both
 * conversions lock the same AppUtils object, so they never run at the same time.
 */
package app.proxy

import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.ArrayList

object AppUtils {
    @Synchronized
    fun encodeDrawable(drawable: Drawable): String {
        // Drawables that report any transparency get ARGB_8888 to keep alpha; opaque ones use the
        // 16-bit RGB_565 config.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        // Initial capacity is the raw ARGB size, for example 9216 bytes for 48x48; the stream
        // grows if it needs to.
        val baos = ByteArrayOutputStream(bitmap.width * bitmap.height * 4)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // decodeDrawable decodes with the same DEFAULT flags, so it accepts the line breaks these
        // flags insert.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /** Turns a Base64 encoded PNG back into a drawable. */
    @Synchronized
    fun decodeDrawable(icon: String): BitmapDrawable {
        val img = Base64.decode(icon.toByteArray(), Base64.DEFAULT)
        val bitmap: Bitmap = BitmapFactory.decodeByteArray(img, 0, img.size)
        return BitmapDrawable(bitmap)
    }

    fun getInstalledPackageNames(context: Context): List<String> {
        val packageNames: MutableList<String> = ArrayList()
        try {
            val pinfo: List<PackageInfo> = context.getPackageManager().getInstalledPackages(0)
            for (packageInfo in pinfo) {
                packageNames.add(packageInfo.packageName)
            }
        } catch (e: Exception) {
            // A failure is only printed; names collected before it are still returned, which may
            // leave the list empty.
            e.printStackTrace()
        }
        return packageNames
    }
}
