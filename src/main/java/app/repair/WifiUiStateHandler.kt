/*
 * Observer of WifiHelper.connectionState that drives WifiActivity's Wi-Fi screen: it toggles the
 * connected and unconnected layouts, then per state sets the label, stops the animation, or starts
 * the scan job. The job is stored on the activity so repeated unconnected states share one running
 * scan.
 */
package app.repair

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.normetro.free.R
import com.normetro.free.wifi.WifiActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

internal class WifiUiStateHandler(private val activity: WifiActivity) :
    (ConnectionState?) -> Unit {

    /**
     * CONNECTED shows the connected layout and hides the other as INVISIBLE, keeping its space;
     * OFF, ON_UNCONNECTED and null show the unconnected layout and remove the connected one as
     * GONE.
     */
    override fun invoke(wifiState: ConnectionState?) {
        (activity.findCachedViewById(R.id.unconnectedLayout) as ConstraintLayout).visibility =
            if (wifiState == ConnectionState.CONNECTED) View.INVISIBLE else View.VISIBLE
        (activity.findCachedViewById(R.id.connectedLayout) as ConstraintLayout).visibility =
            if (wifiState == ConnectionState.CONNECTED) View.VISIBLE else View.GONE
        when (wifiState) {
            ConnectionState.OFF -> (activity.findCachedViewById(R.id.tv_wifi) as TextView).text =
                activity.getString(R.string.turn_on_wifi)
            ConnectionState.CONNECTED -> {
                (activity.findCachedViewById(R.id.tv_wifi) as TextView).text =
                    activity.getString(R.string.nearby_wifi)
                (activity.findCachedViewById(R.id.iv_wifi) as LottieAnimationView).cancelAnimation()
            }
            ConnectionState.ON_UNCONNECTED -> {
                // Start the job only if none is running
                if (activity.job?.isActive != true) {
                    // Launched in the activity's lifecycleScope so it is cancelled with the
                    // activity; the handler, keyed by CoroutineExceptionHandler's companion, logs
                    // a failing scanSequence instead of letting it crash the app.
                    activity.job = activity.lifecycleScope.launch(
                        WifiExceptionHandler(CoroutineExceptionHandler),
                        block = { scanSequence(activity) }
                    )
                }
            }
            // Null arrives before the first broadcast; only the layout visibility above changes.
            null -> {}
        }
    }
}
