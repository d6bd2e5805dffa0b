package app.device

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class PrefsStore2(context: Context) {
    companion object {
        lateinit var instance: PrefsStore2

        fun getInstance(context: Context): PrefsStore2 {
            if (!::instance.isInitialized) {
                synchronized(this) {
                    instance = PrefsStore2(context)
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
