/*
 * Forwards a message to Timber at debug level; nothing is printed unless a Timber tree is planted.
 */
package app.log

import timber.log.Timber

/** The app's debug log. */
object Logger {
    @JvmStatic
    fun log(msg: String) = Timber.d(msg)
}
