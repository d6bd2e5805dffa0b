/*
 * Runs a paced, animated network check on the Wi-Fi screen and passes its findings to the result
 * screen. After starting all animations, each step pauses, then swaps one loader for a pass or
 * fail icon: a fixed first step, external reachability, Wi-Fi connectivity, WifiHelper's
 * connection state and a fixed last step.
 */
package app.repair

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ad.model.AdManager
import app.ad.model.AdPlace
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.normetro.free.R
import com.normetro.free.wifi.WifiActivity
import com.normetro.free.wifi.WifiResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Touches views between delays, so it must run on the main thread; only the URL check is moved to
 * the IO dispatcher.
 */
internal suspend fun scanSequence(activity: WifiActivity) {
    activity.findViewById<LottieAnimationView>(R.id.scanView).playAnimation()
    activity.findViewById<LottieAnimationView>(R.id.loading1).playAnimation()
    activity.findViewById<LottieAnimationView>(R.id.loading2).playAnimation()
    activity.findViewById<LottieAnimationView>(R.id.loading3).playAnimation()
    activity.findViewById<LottieAnimationView>(R.id.loading4).playAnimation()
    activity.findViewById<LottieAnimationView>(R.id.loading5).playAnimation()
    activity.findViewById<TextView>(R.id.scanState).text = activity.getString(R.string.scanning)
    activity.findViewById<View>(R.id.scanState).visibility = View.VISIBLE
    delay(800)
    // The first loader always turns to a pass icon; it reflects no check.
    Glide.with(activity).load(R.drawable.i_success_blue)
        .into(activity.findViewById<LottieAnimationView>(R.id.loading1))
    delay(400)

    // The reachability check runs off the main thread because it goes over the network; a false
    // result marks the DNS row as failed.
    val dnsState =
        withContext(Dispatchers.IO) { WifiUtil.checkUrl("www.google.com") } //如果不能访问外部网络 就是篡改了DNS服务器地址
    if (dnsState) {
        //成功
        Glide.with(activity).load(R.drawable.i_success_blue)
            .into(activity.findViewById<LottieAnimationView>(R.id.loading2))
    } else {
        //失败
        Glide.with(activity).load(R.drawable.i_fail)
            .into(activity.findViewById<LottieAnimationView>(R.id.loading2))
    }
    delay(400)

    val networkState = WifiUtil.isWifiConnected()
    if (networkState) {
        //成功
        Glide.with(activity).load(R.drawable.i_success_blue)
            .into(activity.findViewById<LottieAnimationView>(R.id.loading3))
    } else {
        //失败
        Glide.with(activity).load(R.drawable.i_fail)
            .into(activity.findViewById<LottieAnimationView>(R.id.loading3))
    }
    delay(400)

    // Reads the current value once, so a change during the scan is not reflected.
    val wifiState = WifiHelper.connectionState.value == ConnectionState.CONNECTED
    if (wifiState) {
        //成功
        Glide.with(activity).load(R.drawable.i_success_blue)
            .into(activity.findViewById<LottieAnimationView>(R.id.loading4))
    } else {
        //失败
        Glide.with(activity).load(R.drawable.i_fail)
            .into(activity.findViewById<LottieAnimationView>(R.id.loading4))
    }
    delay(400)

    Glide.with(activity).load(R.drawable.i_success_blue)
        .into(activity.findViewById<LottieAnimationView>(R.id.loading5))
    activity.findViewById<TextView>(R.id.scanState).text = activity.getString(R.string.scan_complete)
    activity.findViewById<LottieAnimationView>(R.id.scanView).cancelAnimation()
    val intent = Intent(activity, WifiResultActivity::class.java)
    // Each extra is added only for a failed check, so the result screen receives nothing for
    // passing rows; e.g. only a DNS failure yields an intent with just dnsResult.
    if (!dnsState) intent.putExtra("dnsResult", activity.getString(R.string.normal_dns_traffic))
    if (!networkState) intent.putExtra("netResult", activity.getString(R.string.internet_access))
    if (!wifiState) intent.putExtra("wifiResult", activity.getString(R.string.connected_to_wifi))
    activity.startActivity(intent)
    // The ad is shown on this activity after the result screen is started and just before this
    // activity finishes.
    AdManager.showAd(AdPlace.WIFIACT, activity )
   activity.finish()
}
