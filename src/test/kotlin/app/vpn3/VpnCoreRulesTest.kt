/*
 * Checks two static helpers of the vpn3 package: the factory registry's name lookup, and how a
 * list of pending actions is drained when one of them throws. Registry entries are static, so
 * anything put there stays for later tests in the same JVM.
 */
package app.vpn3

import com.normetro.FreshApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stub.vpn.VpnEngine

@RunWith(RobolectricTestRunner::class)
class VpnCoreRulesTest {
    @get:Rule val fresh = FreshApp()


    @After
    fun tearDown() = stopKoin()

    @Test
    fun registryLooksUpLowerCaseNamesAndThrowsForUnknownOnes() {
        // The key is stored lower-case and the lookup lowers the requested name, so "IKEv2" finds
        // "ikev2". A name with no entry throws NoSuchElementException.
        VpnFactoryRegistry.factories["ikev2"] = VpnEngine.Factory("IKEv2")
        assertTrue(VpnFactoryRegistry.getVpnFactory("IKEv2") is VpnEngine)
        assertThrows(NoSuchElementException::class.java) { VpnFactoryRegistry.getVpnFactory("WireGuard") }
    }

    @Test
    fun pendingActionsRunInOrderAndKeepTheRestWhenOneThrows() {
        val ran = mutableListOf<Int>()
        var fail = true
        val actions = mutableListOf(
            PendingActions.PendingAction { ran += 1 },
            PendingActions.PendingAction { ran += 2; check(!fail) },
            PendingActions.PendingAction { ran += 3 })
        // The exception from action 2 propagates to the caller after actions 1 and 2 have run.
        assertThrows(IllegalStateException::class.java) { PendingActions.runActions(actions, null) }
        assertEquals(listOf(1, 2), ran)
        // Only action 1 was removed: an action leaves the list after it returns, so the one that
        // threw stays along with action 3.
        assertEquals(2, actions.size)
        fail = false
        PendingActions.runActions(actions, null)
        // The second run restarts at the action that was kept, so ran gains 2 and 3 and the list
        // empties.
        assertEquals(listOf(1, 2, 2, 3), ran)
        assertTrue(actions.isEmpty())
    }
}
