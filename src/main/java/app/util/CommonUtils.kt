package app.util

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches [block] in [scope] with [handler] taking its uncaught errors. Java callers pass the
 * arguments of a Kotlin default-argument call: a null [context] (mask bit 2) is the empty context.
 */
@Suppress("UNUSED_PARAMETER")
fun launchTryCatch(
    scope: CoroutineScope,
    handler: CoroutineExceptionHandler,
    context: CoroutineContext?,
    block: suspend CoroutineScope.() -> Unit,
    mask: Int,
    marker: Any?,
): Job = scope.launch((context ?: EmptyCoroutineContext) + handler, block = block)
