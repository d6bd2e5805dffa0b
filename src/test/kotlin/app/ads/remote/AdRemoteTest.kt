/*
 * Checks the binder layer for ad objects under Robolectric: parcel encoding of VersionInfo and
 * StringPairParcel, the transaction codes and arguments AdServiceProxy sends, and how stubs,
 * proxies and AsInterfaceConverter choose between a local object and a remote wrapper. Service
 * stands in as the remote end, logging every transaction and replying with whatever binder answer
 * holds.
 */
package app.ads.remote

import android.os.BadParcelableException
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.internal.AdapterCreator
import app.internal.BaseBinderStub
import app.parcel.ParcelCodec
import app.wrapper.ObjectWrapper
import com.normetro.FreshApp
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRemoteTest {
    @get:Rule val fresh = FreshApp()

    private val wrapperBinder = Binder()
    private val creatorBinder = Binder()
    private val wrapper = object : ObjectWrapper { override fun asBinder() = wrapperBinder }
    private val creator = object : AdapterCreator { override fun asBinder() = creatorBinder }

    /** The service end: records each call's code and arguments, answers with [answer]. */
    private inner class Service(var answer: IBinder?) : BaseBinderStub("okbaby") {
        val codes = mutableListOf<Int>()
        val args = mutableListOf<Any?>()
        override fun dispatchTransaction(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            codes += code
            // Only code 2 has its arguments decoded: a binder, a presence int of 1, then an object
            // whose header is validated and whose body is skipped by jumping to the returned
            // position, followed by a string, a binder, an int and the number of bytes left.
            if (code == 2) {
                args += data.readStrongBinder()
                assertEquals(1, data.readInt())
                data.setDataPosition(ParcelCodec.validateObjectHeader(data))
                args.addAll(listOf(data.readString(), data.readStrongBinder(), data.readInt(), data.dataAvail()))
            }
            // The proxy reads an exception header before the binder, so it is written first.
            reply.writeNoException()
            reply.writeStrongBinder(answer)
            return true
        }
    }

    @After fun tearDown() = stopKoin()

    /**
     * Writes into a fresh parcel and rewinds it so reading starts at the beginning.
     */
    private fun roundTrip(write: (Parcel) -> Unit): Parcel = Parcel.obtain().apply { write(this); setDataPosition(0) }

    @Test fun parcelsRoundTripAndSkipUnknownFields() {
        // Both objects are written into one parcel and read back in order, so nothing may remain
        // afterwards.
        val p = roundTrip { VersionInfo().writeToParcel(it, 0); StringPairParcel("k", null).writeToParcel(it, 0) }
        val v = VersionInfo.CREATOR.createFromParcel(p)
        assertEquals(listOf(223104600, 223104000, "21.3.0"), listOf(v.clientVersion, v.minRequiredVersion, v.sdkVersionName))
        val pair = StringPairParcel.CREATOR.createFromParcel(p)
        assertEquals("k", pair.pairKey)
        assertNull(pair.pairValue)
        assertEquals(0, p.dataAvail())
        // each object holds an unknown field 9 before the known one
        fun withUnknown(known: (Parcel) -> Unit) = roundTrip {
            val h = ParcelCodec.beginObjectHeader(it, 20293)
            ParcelCodec.writeString(it, 9, "extra", false)
            known(it)
            ParcelCodec.finishObjectHeader(it, h)
        }
        // Fields not present in the parcel keep their defaults, 0 or null.
        val q = VersionInfo.CREATOR.createFromParcel(withUnknown { it.writeInt(262145); it.writeInt(5) })
        assertEquals(listOf(5, 0, null), listOf(q.clientVersion, q.minRequiredVersion, q.sdkVersionName))
        val r = StringPairParcel.CREATOR.createFromParcel(withUnknown { ParcelCodec.writeString(it, 2, "v", false) })
        assertEquals(listOf(null, "v"), listOf(r.pairKey, r.pairValue))
        // Bare ints without an object header are rejected, not read as fields.
        assertThrows(BadParcelableException::class.java) {
            VersionInfo.CREATOR.createFromParcel(roundTrip { it.writeInt(262145); it.writeInt(1) })
        }
    }

    @Test fun adServiceProxyReachesTheServiceAndWrapsItsAnswer() {
        val service = Service(null)
        val proxy = AdServiceProxy(service)
        // A null answer yields null, and the caller's trailing 0 arrives as 223104000 with nothing
        // after it.
        assertNull(proxy.createBannerAdManager(wrapper, AdSizeParcel(), "unit", creator, 0))
        assertEquals(listOf(wrapperBinder, "unit", creatorBinder, 223104000, 0), service.args)
        val local = object : BaseBinderStub("okbaby"), AdManager {}
        service.answer = local
        // A local stub implementing AdManager comes back as itself, not wrapped in a proxy.
        assertSame(local, proxy.createInterstitialAdManager(wrapper, AdSizeParcel(), "u", creator, 0))
        val remote = Binder()
        service.answer = remote
        val answers = listOf(
            proxy.createAdManagerBuilder(wrapper, AdSizeParcel(), "u", creator, 0),
            proxy.createSearchAdManager(wrapper, "u", creator, 0),
            proxy.createAdOverlay(wrapper, wrapper),
            proxy.getVideoController(wrapper),
            proxy.createAdOverlayView(wrapper, 0),
            proxy.createAdLoader(wrapper, AdSizeParcel(), "u", 0),
            proxy.createNativeAdLoader(wrapper, "u", creator, 0),
            proxy.createNativeAdView(wrapper, creator, 0),
            proxy.createRewardedAdManager(wrapper, creator, 0))
        // There is one code per call, in call order: createBannerAdManager sends 2,
        // createInterstitialAdManager 13, and the nine calls above 1 to 15.
        assertEquals(listOf(2, 13, 1, 3, 5, 8, 9, 10, 12, 14, 15), service.codes)
        // Every proxy returned for a plain remote binder wraps that same binder.
        answers.forEach { assertSame(remote, it.asBinder()) }
        assertTrue(answers[0] is AdManagerProxy && answers[1] is SearchAdManagerProxy && answers[4] is AdOverlayViewProxy)
    }

    @Test fun signalsClicksAndConverter() {
        val signals = mutableListOf<SignalData>()
        val stub = object : SignalStub(), SignalHandler { override fun sendSignal(d: SignalData) { signals += d } }
        // asInterface returns a local stub itself and wraps any other binder in SignalProxy.
        assertSame(stub, SignalStub.asInterface(stub))
        assertTrue(SignalStub.asInterface(Binder()) is SignalProxy)
        SignalProxy(stub).sendSignal(SignalData())
        assertEquals(1, signals.size)

        var clicks = 0
        val click = AdClickListenerStub(object : AdClickListener { override fun onAdClicked() { clicks++ } })
        fun call(code: Int) = click.transact(code, Parcel.obtain().apply { writeInterfaceToken("okbaby") }, Parcel.obtain(), 0)
        // An unknown code is refused with false and does not count a click; code 1 calls
        // onAdClicked once.
        assertFalse(call(2))
        assertTrue(call(1))
        assertEquals(1, clicks)

        val binder = Binder()
        val local = AdInterface(binder)
        binder.attachInterface(local, "okbaby")
        // A binder with an attached local interface converts to that object, any other binder to a
        // new AdInterface around it, and null to null.
        assertSame(local, AsInterfaceConverter.INSTANCE.convert(binder))
        val other = Binder()
        assertSame(other, (AsInterfaceConverter.INSTANCE.convert(other) as AdInterface).asBinder())
        assertNull(AsInterfaceConverter.INSTANCE.convert(null))
    }
}
