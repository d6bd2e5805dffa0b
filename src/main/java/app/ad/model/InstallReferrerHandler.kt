package app.ad.model

import android.app.Application
import c.b.a.q1
import c.b.a.u
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.firebase.analytics.FirebaseAnalytics

class InstallReferrerHandler(
    private val referrerClient: InstallReferrerClient,
    private val application: Application
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(p0: Int) {
        // Any other response code leaves OrganicState untouched and the client connection open.
        if (p0 == InstallReferrerResponse.OK) {
            val referrerDetails = referrerClient.installReferrer
            val referrer: String = referrerDetails.a.getString("install_referrer")
            
            
            val adjust = u("ADJUST_EVENT_TOKEN")
            // The callback parameter is attached only when both key and value pass the q1.r check.
            if (q1.r("urlm106", "key", "Callback") && q1.r(referrer, "value", "Callback")) {
                if (adjust.c_4 == null) {
                    adjust.c_4 = LinkedHashMap()
                }
                // A value already stored under this key is replaced and the overwrite is logged.
                if (adjust.c_4.put("urlm106", referrer) != null) {
                    u.a.d("Key %s was overwritten", "urlm106")
                }
            }
            val adjustInstance = c.b.a.q.v0()
            // The event is sent only when the instance check passes.
            if (adjustInstance.a()) {
                adjustInstance.a.m(adjust)
            }

            
            // Case-insensitive match; a referrer without utm_medium=organic, such as
            // "utm_source=x", is reported as "buy".
            OrganicState.isOrganic = referrer.contains("utm_medium=organic", true)
            val organicValue = if (OrganicState.isOrganic) "organic" else "buy"
            
            FirebaseAnalytics.getInstance(application).a(organicValue, null)

            // close the referrer connection and unbind its service
            val clientImpl = referrerClient as c.d.a.a.a
            // The connection is cleared after unbinding, so a repeated close won't unbind twice.
            clientImpl.a_4 = 3
            if (clientImpl.d != null) {
                c.b.a.q.J0("InstallReferrerClient", "Unbinding from service.")
                clientImpl.b.unbindService(clientImpl.d)
                clientImpl.d = null
            }
            clientImpl.c_4 = null
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        
    }
}
