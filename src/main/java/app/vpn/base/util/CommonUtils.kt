/*
 * Coroutine helpers for Kotlin and Java callers: cancelJob cancels a job only while it is active,
 * and launchScope forwards to launch. The JvmName makes Java reach both as static methods of
 * CommonUtils, and JvmOverloads adds overloads that fill the defaulted parameters.
 */
@file:JvmName("CommonUtils")

package app.vpn.base.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/** Cancels the job if it still runs. */
@JvmOverloads
fun Job.cancelJob(cause: CancellationException? = null) {
    if (isActive) cancel(cause)
}

@JvmOverloads
fun CoroutineScope.launchScope(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, start, block)
