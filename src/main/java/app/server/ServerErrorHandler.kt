/*
 * Coroutine exception handler for server loading: it logs the failure through Timber and resets
 * the view model's loading flag so the spinner stops.
 */
package app.server

import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The key passed in registers this element as the context's CoroutineExceptionHandler.
 */
internal class ServerErrorHandler(key: CoroutineExceptionHandler.Key, private val viewModel: ServerViewModel) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.e(exception)
        viewModel.loading.value = false
    }
}
