/*
 * Holds the app's "sp_data" preferences, one editor shared by all callers, and a Gson built on
 * first use, behind a companion singleton.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class AppPrefs(context: Context) {
    companion object {
        /**
         * Reading this directly before getInstance has stored a value throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppPrefs

        /**
         * Once an instance is stored, later calls return it and ignore their context.
         */
        fun getInstance(context: Context): AppPrefs {
            if (!::instance.isInitialized) {
                synchronized(this) {
                    instance = AppPrefs(context)
                }
            }
            return instance
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    var prefs: SharedPreferences = context.getSharedPreferences("sp_data", 0)
    /**
     * A single editor is shared; writes persist only after apply or commit.
     */
    @JvmField
    var editor: SharedPreferences.Editor = prefs.edit()
    val gson by lazy {
        Gson()
    }
}
