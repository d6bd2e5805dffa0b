package app.ad.model

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler @JvmOverloads constructor(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Uncaught coroutine exceptions are only logged instead of reaching the default handler.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        o.a.a.a_4.c(exception)
    }
}
