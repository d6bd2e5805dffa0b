/*
 * Feeds InstallReferrerHandler a fake referrer client and checks how it sorts the user and what it
 * logs. receive builds the client, then starts its connection with a handler built around that
 * same client. The fake connects synchronously with an OK response, so the handler reads the
 * referrer and records its result before receive returns. Firebase and Adjust output is checked
 * through the cleared ShadowLog.
 */
package app.ad.model

import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.normetro.FreshApp
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InstallReferrerHandlerTest {
    @get:Rule val fresh = FreshApp()

    private class Client(private val referrer: String) : InstallReferrerClient() {
        var ended = false
        override fun isReady() = !ended
        // The handler gets OK at once, with no real connection.
        override fun startConnection(listener: InstallReferrerStateListener) =
            listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK)
        override fun endConnection() {
            ended = true
        }
        override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", referrer) })
    }

    private fun receive(referrer: String): Client {
        // Clearing the log first lets each check see only this referrer's output.
        ShadowLog.clear()
        return Client(referrer).also { it.startConnection(InstallReferrerHandler(it, RuntimeEnvironment.getApplication())) }
    }

    private fun log(tag: String) = ShadowLog.getLogsForTag(tag).joinToString { it.msg }

    @Test
    fun anOrganicReferrerKeepsTheUserOrganicAndAnyOtherMakesThemBuy() {
        val organic = receive("utm_source=google-play&utm_medium=organic")
        assertTrue(OrganicState.isOrganic)
        // The handler closes the connection after reading, which the fake records in ended.
        assertTrue(organic.ended)
        assertTrue(log("FirebaseAnalytics"), log("FirebaseAnalytics").contains("event organic"))
        // Adjust receives the raw referrer string under the urlm106 parameter.
        assertTrue(log("Adjust"), log("Adjust").contains("callbackParameters={urlm106=utm_source=google-play&utm_medium=organic}"))

        val paid = receive("utm_source=x")
        // Any referrer other than the organic one marks the user as buying, and the buy event goes
        // to Adjust with the same raw referrer.
        assertFalse(OrganicState.isOrganic)
        assertTrue(paid.ended)
        assertTrue(log("FirebaseAnalytics").contains("event buy"))
        assertTrue(log("Adjust").contains("trackEvent token=ADJUST_EVENT_TOKEN callbackParameters={urlm106=utm_source=x}"))
    }
}
