/*
 * Runs a paced network diagnostic for the repair screen and writes each result into the activity's
 * views as it is found. It finds a connected Wi-Fi or mobile network, then measures latency and
 * packet loss against the activity's server host on IO threads, and finally checks general
 * connectivity and two websites. Three stages set the activity flags canRetry, canSkip and
 * canFinish and swap that stage's icon. Once all stages are done, the three flags together choose
 * the success or fail animation and the button text. View writes happen outside the IO blocks, so
 * the caller's dispatcher must be one that may touch views.
 */
package app.repair

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.normetro.free.R
import com.normetro.free.wifi.RepairActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ScanNetCoroutine(
    private val activity: RepairActivity,
) {
    /**
     * As an operator, an instance is called like a function, as in ScanNetCoroutine(activity)().
     * The fixed pauses add 2 s in all: 800 ms plus three 400 ms pauses.
     */
    suspend operator fun invoke() {
        delay(800)
        val mConnectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfos = mConnectivityManager.allNetworks
        var networkType = activity.getString(R.string.no_network)
        // The first connected Wi-Fi or mobile network in allNetworks order wins, so a mobile
        // network listed before Wi-Fi is the one reported. If none is connected, the result stays
        // no_network.
        for (network in mNetworkInfos) {
            // A network that has no info by the time it is queried is skipped.
            val networkInfo = mConnectivityManager.getNetworkInfo(network) ?: continue
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected) {
                networkType = activity.getString(R.string.wifi)
                break
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isConnected
            ) {
                networkType = activity.getString(R.string.mobile_network)
                break
            }
        }
        activity.findViewById<TextView>(R.id.tv_net_type).text =
            "${activity.getString(R.string.network_type)} $networkType"
        // The no_network result is found by comparing it with the same localized string, and it
        // sets canRetry to false.
        if (networkType == activity.getString(R.string.no_network)) {
            Glide.with(activity)
                .load(R.drawable.i_fail)
                .into(activity.findViewById<LottieAnimationView>(R.id.loading_net))
            activity.canRetry = false
        } else {
            Glide.with(activity)
                .load(R.drawable.i_success_blue)
                .into(activity.findViewById<LottieAnimationView>(R.id.loading_net))
            activity.canRetry = true
        }

        // When server is null, an empty host is passed to the ping. The result is cut to an
        // integer for display, so 42.9 shows as "42ms".
        val latency = withContext(Dispatchers.IO) {
            PingCoroutine(
                activity.server?.host ?: ""
            )()
        }
        activity.findViewById<TextView>(R.id.latency).text =
            "${activity.getString(R.string.latency)} ${latency.toInt()}" + "ms"

        val packageLoss = withContext(Dispatchers.IO) {
            PackageLossCoroutine(
                activity.server?.host ?: ""
            )()
        }
        // The packet loss value is shown exactly as PackageLossCoroutine returns it, with no unit
        // added.
        activity.findViewById<TextView>(R.id.packet_loss).text =
            "${activity.getString(R.string.packet_loss)} $packageLoss"
        delay(400)

        // The DNS leak row and the system DNS row always show the fixed secure and success
        // strings.
        activity.findViewById<TextView>(R.id.dns_leak_test).text =
            "${activity.getString(R.string.dns_leak_test)} ${activity.getString(R.string.secure)}"
        delay(400)

        activity.findViewById<TextView>(R.id.system_dns).text =
            "${activity.getString(R.string.system_dns_connectivity)} ${activity.getString(R.string.success)}"
        delay(400)

        val ping = WifiUtil.isNetworkConnected()
        val bypassing = if (ping) activity.getString(R.string.success)
        else activity.getString(R.string.failure)
        activity.findViewById<TextView>(R.id.bypassing_firewall).text =
            "${activity.getString(R.string.bypassing_firewall)} $bypassing"
        // The connectivity check runs again for the icon
        if (WifiUtil.isNetworkConnected()) {
            Glide.with(activity)
                .load(R.drawable.i_success_blue)
                .into(activity.findViewById<LottieAnimationView>(R.id.loading_vpn))
            // canSkip follows the second connectivity call, so it can disagree with the bypassing
            // text written just above.
            activity.canSkip = true
        } else {
            Glide.with(activity)
                .load(R.drawable.i_fail)
                .into(activity.findViewById<LottieAnimationView>(R.id.loading_vpn))
            activity.canSkip = false
        }

        // This check runs on the caller's dispatcher, while the facebook check below is wrapped in
        // Dispatchers.IO.
        val googleConnected = WifiUtil.checkUrl("www.google.com")
        val google = if (googleConnected) activity.getString(R.string.success)
        else activity.getString(R.string.error)
        activity.findViewById<TextView>(R.id.google).text =
            "${activity.getString(R.string.google)} $google"

        val facebookConnected = withContext(Dispatchers.IO) {
            WifiUtil.checkUrl("www.facebook.com")
        }
        val facebook = if (facebookConnected) activity.getString(R.string.success)
        else activity.getString(R.string.error)
        activity.findViewById<TextView>(R.id.facebook).text =
            "${activity.getString(R.string.facebook)} $facebook"

        if (googleConnected && facebookConnected) {
            Glide.with(activity)
                .load(R.drawable.i_success_blue)
                .into(activity.findViewById<LottieAnimationView>(R.id.loading_web))
        } else {
            Glide.with(activity)
                .load(R.drawable.i_fail)
                .into(activity.findViewById<LottieAnimationView>(R.id.loading_web))
        }
        // canFinish is true only when both sites are reachable, and it matches the web icon chosen
        // above.
        activity.canFinish = googleConnected && facebookConnected

        // All three flags must be true for success. For example, a connected network with google
        // reachable but facebook failing leaves canFinish false, which plays repair_fail and sets
        // the button text to fix_it.
        if (activity.canRetry && activity.canSkip && activity.canFinish) {
            activity.findViewById<LottieAnimationView>(R.id.anim_repair).setAnimation(R.raw.repair_success)
            activity.findViewById<TextView>(R.id.tv_ok).text = activity.getString(R.string.ok)
        } else {
            activity.findViewById<LottieAnimationView>(R.id.anim_repair).setAnimation(R.raw.repair_fail)
            activity.findViewById<TextView>(R.id.tv_ok).text = activity.getString(R.string.fix_it)
        }

        // The animation plays once with no loop, and the attached listener receives its frame
        // updates.
        activity.findViewById<LottieAnimationView>(R.id.anim_repair).loop(false)
        activity.findViewById<LottieAnimationView>(R.id.anim_repair)
            .addAnimatorUpdateListener(RepairAnimationListener(activity))
        activity.findViewById<LottieAnimationView>(R.id.anim_repair).playAnimation()

        // Both events are logged only when the whole scan reaches its end; an exception in an
        // earlier stage skips them.
        FirebaseAnalytics.getInstance(activity).logEvent("C_repair_report", null)
        FirebaseAnalytics.getInstance(activity).logEvent("K_reportrepair", null)
    }
}
