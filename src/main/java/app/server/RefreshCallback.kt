/*
 * Function object that shows or hides the ServerActivity swipe-refresh spinner; it looks up the
 * view again on every call.
 */
package app.server

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.normetro.free.R
import com.normetro.free.server.ServerActivity

internal class RefreshCallback(val activity: ServerActivity) : (Boolean) -> Unit {
    override fun invoke(refreshing: Boolean) {
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = refreshing
    }
}
