package app.server

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class ServerErrorHandler(key: CoroutineExceptionHandler.Key, private val viewModel: ServerViewModel) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Clears loading so it doesn't stay true after a failed fetch.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        o.a.a.a_4.c(exception)
        viewModel.loading.value = false
    }
}
