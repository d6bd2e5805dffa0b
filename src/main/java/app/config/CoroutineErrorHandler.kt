/*
 * Coroutine exception handler that passes uncaught failures to Timber at error level, registered
 * under whatever key the caller supplies.
 */
package app.config

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Logs exceptions thrown by coroutines.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        Timber.e(throwable)
    }
}
