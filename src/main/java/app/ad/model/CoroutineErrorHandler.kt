/*
 * Coroutine context element that handles uncaught coroutine exceptions by logging them as errors,
 * so they go no further.
 */
package app.ad.model

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class CoroutineErrorHandler @JvmOverloads constructor(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only logs; nothing is rethrown or retried.
        Timber.e(exception)
    }
}
