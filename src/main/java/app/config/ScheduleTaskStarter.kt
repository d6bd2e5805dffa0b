/*
 * Runs background work. startTask launches three children: an endless config refresh, an hourly
 * server sync and a one-shot location fetch. coroutineScope waits for its children, and the loops
 * end only on cancellation, so startTask suspends until its caller is cancelled. An exception
 * escaping either loop cancels the siblings and is rethrown from startTask.
 */
package app.config

import android.content.Context
import app.net.api.VpsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import app.device.buildParams
import timber.log.Timber

class ScheduleTaskStarter {
    suspend fun startTask() {
        coroutineScope {
            val jobLauncher = ScheduleJobLauncher(this)
            jobLauncher.launchAll()
        }
    }

    class ScheduleJobLauncher(private val scope: CoroutineScope) {
        fun launchAll() {
            scope.launch {
                // Passing this makes isActive check the launched child's own job, so cancelling
                // the scope ends the loop.
                PeriodicConfigRefresh(this).run()
            }
            scope.launch {
                PeriodicServerSync(this).run()
            }
            scope.launch {
                // Runs once with no retry; a failure is logged and leaves the two sibling loops running.
                runCatching { LocationFetcher().run() }.onFailure { Timber.e(it) }
            }
        }

        class PeriodicConfigRefresh(private val scope: CoroutineScope) {
            suspend fun run() {
                // Runs once, before the first periodic fetch.
                ConfigManager.preloadConfig()
                while (scope.isActive) {
                    withContext(Dispatchers.IO) { fetchGlobalConfig() }
                    // The interval is in minutes: 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                    delay((ConfigManager.configPullInterval * 60) * 1000L)
                }
            }
        }

        class PeriodicServerSync(private val scope: CoroutineScope) {
            suspend fun run() {
                while (scope.isActive) {
                    // The result is discarded. load handles network errors itself, so those do not
                    // end this loop.
                    withContext(Dispatchers.IO) { NetServerLoader().load() }
                    delay(3600_000L) // 1 hour
                }
            }
        }

        class LocationFetcher {
            suspend fun run() {
                // Resolved through AppKoinComponent rather than VpsManager.instance, which the
                // loaders use.
                val api = AppKoinComponent.instance.get<VpsApi>()
                val context = AppKoinComponent.instance.get<Context>()
                val location = api.getLocation(context.buildParams())
                ConfigManager.vpsLocation = location
            }
        }
    }
}
