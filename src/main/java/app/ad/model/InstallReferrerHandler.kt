/*
 * Listens for the install referrer connection result. On success it sends the raw referrer to
 * Adjust, sets the shared organic flag, logs a matching Firebase event and then closes the client.
 * The client passed in must be the one whose connection reports back here.
 */
package app.ad.model

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.firebase.analytics.FirebaseAnalytics

class InstallReferrerHandler(
    private val referrerClient: InstallReferrerClient,
    private val application: Application
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(p0: Int) {
        // Any other response code does nothing.
        if (p0 == InstallReferrerResponse.OK) {
            val referrerDetails = referrerClient.installReferrer
            val referrer: String = referrerDetails.installReferrer
            
            
            val adjustEvent = AdjustEvent("ADJUST_EVENT_TOKEN")
            adjustEvent.addCallbackParameter("urlm106", referrer)
            Adjust.trackEvent(adjustEvent)

            
            // Matches case-insensitively, so "UTM_MEDIUM=Organic" counts as organic. Any other
            // referrer marks the install as bought.
            OrganicState.isOrganic = referrer.contains("utm_medium=organic", true)
            val organicValue = if (OrganicState.isOrganic) "organic" else "buy"
            
            // The event name itself carries the result ("organic" or "buy") and has no parameters.
            FirebaseAnalytics.getInstance(application).logEvent(organicValue, null)

            // close the referrer connection and unbind its service
            referrerClient.endConnection()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        
    }
}
