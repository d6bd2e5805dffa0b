package app.config

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs exceptions thrown by coroutines.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Only logs; the throwable is not rethrown.
     */
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        o.a.a.a_4.c(throwable)
    }
}
