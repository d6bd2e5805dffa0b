/*
 * Stores Serializable values in a named preferences file by Java-serializing them and
 * Base64-encoding the bytes without line wraps; get reverses both steps. Any decode or class
 * failure in get is caught and returns null. Each factory call builds a new wrapper and looks up
 * the file by name again.
 */
package app.device

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Named SharedPreferences holding Java-serialized objects as Base64 strings.
 */
class PrefsStore(context: Context, name: String) {
    companion object {
        /**
         * Both factories are identical and cache nothing.
         */
        fun prefs(context: Context, name: String) = PrefsStore(context, name)

        fun getInstance(context: Context, name: String) = PrefsStore(context, name)
    }

    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Null when the key holds nothing readable.
     */
    fun get(key: String): Any? = try {
        prefs.getString(key, null)?.let {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(it, Base64.NO_WRAP))).use { s -> s.readObject() }
        }
    } catch (e: Exception) {
        null
    }

    fun putObject(key: String, value: Serializable) {
        // use closes the ObjectOutputStream, which flushes its buffered bytes into out before
        // toByteArray reads them.
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(value) } }
        // commit writes synchronously and blocks until stored; its boolean result is not checked.
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit()
    }
}
