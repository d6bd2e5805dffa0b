/*
 * Loads, caches and shows AdMob interstitial, native, app-open and banner ads for each AdPlace,
 * driven by per-place configs in adConfigs. loadAd requests an ad for a place, resolvePlace may
 * redirect a request to another place's cached native ad, and showAd hands the cached ad to the
 * caller and immediately requests a replacement. Shown ads are removed from cachedAds before
 * loadAd runs, so isFresh reports false and the reload is not skipped. Banners are never cached:
 * loadBanner builds a fresh AdView, and BannerListener places it in the container once it loads.
 */
package app.ad.model

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.normetro.free.R
import com.normetro.free.net.model.ConfigModel.AdCfgs
import com.normetro.free.net.model.ConfigModel.AdSource

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

/**
 * As a KoinComponent, the bare get() calls here take the Context from Koin, so that object must be
 * registered before any load or show.
 */
object AdManager : KoinComponent {
    @JvmField
    val adConfigs = mutableMapOf<AdPlace, AdCfgs>()
    @JvmField
    val cachedAds = mutableMapOf<AdPlace, AdBean>()

    /**
     * An entry counts as fresh for 60*60*1000 = 3,600,000 ms, so an ad cached 59 minutes ago is
     * still fresh and loadAd skips it.
     */
    fun isFresh(place: AdPlace): Boolean {
        val bean = cachedAds[place]
        return bean != null && (System.currentTimeMillis() - bean.time) < 60 * 60 * 1000
    }

    /**
     * Loading needs the switch on, a non-empty source list and no fresh cached ad. Only the first
     * source is tried, and a type other than "int", "nav" or "open" loads nothing.
     */
    fun loadAd(place: AdPlace) {
        val config = adConfigs[place] ?: return
        if (config.adSwitch && !config.adSource.isNullOrEmpty() && !isFresh(place)) {
            val source = config.adSource.first()
            when (source.type) {
                "int" -> {
                    InterstitialAd.load(
                        get(), source.placeId, AdRequest.Builder().build(),
                        InterstitialLoadCallback(place, source)
                    )
                    Timber.d("start loadIntAd --- place=$place" + source.placeId)
                }

                "nav" -> {
                    // Video in the native ad starts muted. NavAdLoadCallback receives the loaded
                    // ad, and NavAdCallback is the loader's AdListener.
                    val adLoader = AdLoader.Builder(get(), source.placeId)
                        .forNativeAd(NavAdLoadCallback(place, source))
                        .withNativeAdOptions(
                            NativeAdOptions.Builder()
                                .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                                .build()
                        )
                        .withAdListener(NavAdCallback(source, place))
                        .build()
                    adLoader.loadAd(AdRequest.Builder().build())
                    Timber.d("start loadNavAd --- place=$place" + source.placeId)
                }

                "open" -> {
                    AppOpenAd.load(
                        get(), source.placeId, AdRequest.Builder().build(),
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, OpenAdLoadCallback(place, source)
                    )
                    Timber.d("start loadOpenAd --- place=$place" + source.placeId)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Returns the place itself when it has a cached ad. Otherwise, places with ordinals 0 to 10
     * borrow the cached native ad with the highest weight. Ordinals 11 to 15 borrow only in the
     * branch selected by the place's first source type. Every other case returns the requested
     * place.
     */
    fun resolvePlace(place: AdPlace): AdPlace {
        if (cachedAds[place] != null) {
            return place
        }
        // Places are grouped by their declaration order in AdPlace.
        when (place.ordinal) {
            in 0..10 -> {
                // With cached natives of weight 3 and 5, the weight-5 ad's place is returned. On a
                // tie, maxByOrNull keeps the first in the map's insertion order. With no native
                // ads cached it returns null, and the requested place is used.
                return cachedAds.values
                    .filter { it.type == AdSourceType.NATIVE }
                    .maxByOrNull { it.weight }
                    ?.place ?: place
            }

            in 11..15 -> {
                val source = adConfigs[place]?.adSource?.firstOrNull()?.type
                if (source == "") {
                    return cachedAds.values
                        .filter { it.type == AdSourceType.NATIVE }
                        .maxByOrNull { it.weight }
                        ?.place ?: place
                } else if (source == "") {
                    adConfigs.values
                        .filter { e -> e.adSource?.firstOrNull()?.type == "" }
                        .maxByOrNull { e -> e.adSource?.firstOrNull()?.weight ?: 0 }
                        ?.run {
                            return AdPlace.valueOf(this.adPlace)
                        }
                }
            }

            else -> {}
        }
        return place
    }

    /**
     * Returns the inflated View for a native ad, or the ad object for interstitial and app-open
     * ads; otherwise it returns null. The switch is checked on the requested place, but the ad
     * comes from the resolved one.
     */
    fun showAd(place: AdPlace, activity: Activity): Any? {
        val cfgs = adConfigs[place] ?: return null
        if (!cfgs.adSwitch) {
            return null
        }

        val retPlace = resolvePlace(place)
        val ad = cachedAds[retPlace] ?: return null
        when (ad.type) {
            AdSourceType.NATIVE -> {
                (ad.ad as NativeAd).apply {
                    // The paid listener receives both the requested and the resolved place, so
                    // earnings can be credited to where the ad appeared and where it was cached.
                    setOnPaidEventListener(NativeAdValueCallback(this, place, ad, retPlace))
                    // HOME uses the adview_home layout and every other place uses adview_location.
                    // Either way, populateNativeAd clears the cache entry before loadAd, so the
                    // reload is not blocked by isFresh.
                    val view = if (place == AdPlace.HOME) {
                        val view = LayoutInflater.from(get<Context>()).inflate(R.layout.adview_home, null)
                        val nativeAdView = view as NativeAdView
                        populateNativeAd(retPlace, this, nativeAdView)
                        Timber.d("showNavAd small --- place=$retPlace")

                        loadAd(retPlace)
                        view
                    } else {
                        val view = LayoutInflater.from(get<Context>()).inflate(R.layout.adview_location, null)
                        val nativeAdView = view as NativeAdView
                        populateNativeAd(retPlace, this, nativeAdView)
                        Timber.d("showNavAd large --- place=$retPlace")

                        loadAd(retPlace)
                        view
                    }
                    return view
                }
            }

            AdSourceType.INT -> {
                (ad.ad as InterstitialAd).apply {
                    setOnPaidEventListener(IntAdValueCallback(this, place, ad, retPlace))
                    // The interstitial is shown right away on the given activity, then dropped
                    // from the cache and requested again.
                    show(activity)
                    cachedAds.remove(retPlace)
                    loadAd(retPlace)
                    return this
                }
            }

            AdSourceType.OPEN -> {
                (ad.ad as AppOpenAd).apply {
                    // The app-open ad is not shown here; the caller owns showing it, which is why
                    // it leaves the cache before the reload.
                    setOnPaidEventListener(OpenAdValueCallback(this, place, ad, retPlace))
                    cachedAds.remove(retPlace)
                    loadAd(retPlace)
                    return this
                }
            }

            else -> {}
        }
        return null
    }

    /**
     * Every configured place whose first source type matches the compared literal is asked to load
     * first. After that, a banner is built from the resolved place's first source.
     */
    fun loadBanner(place: AdPlace, activity: Activity, container: FrameLayout) {
        adConfigs.forEach { (p, config) ->
            val source = config.adSource?.firstOrNull()
            source?.run {
                if (source.type == "") {
                    loadAd(p)
                }
            }
        }

        val cfgs = adConfigs[place] ?: return
        if (!cfgs.adSwitch) {
            return
        }

        val retPlace = resolvePlace(place)
        // Nothing is shown when the resolved place has no config or an empty source list.
        adConfigs[retPlace]?.adSource?.run {
            firstOrNull()?.run {
                val ad = AdView(activity).apply {
                    setAdSize(AdSize.BANNER)
                    // this@run is the AdSource, because inside apply the receiver is the AdView.
                    adUnitId = this@run.placeId
                }
                val extras = Bundle()
                // This network extra asks AdMob for a collapsible banner anchored at the bottom.
                extras.putString("collapsible", "bottom")
                val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
                ad.adListener = BannerListener(retPlace, this, container, ad, place)
                ad.loadAd(adRequest)
                Timber.d("start loadBanAd --- place=$place" + this.placeId)
            }
        }
    }

    /**
     * Holds the container and AdView until the load finishes. On failure it only logs, so the
     * container keeps whatever it already showed.
     */
    class BannerListener(
        private val resolved: AdPlace,
        private val source: AdSource,
        private val container: FrameLayout,
        private val ad: AdView,
        private val place: AdPlace,
    ) : com.google.android.gms.ads.AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Timber.d("loadBanAd fail ---  place=$resolved" + source.placeId)
        }

        override fun onAdLoaded() {
            Timber.d("loadBanAd success --- place=$resolved" + source.placeId)
            // Clearing first keeps banners from stacking, and it detaches this AdView if
            // onAdLoaded fires again. addView would otherwise throw because the view still has a
            // parent.
            container.removeAllViews()
            container.addView(ad)
            ad.onPaidEventListener = AdViewValueCallback(ad, place, source, resolved)
        }
    }

    /**
     * Asset views must be assigned before setNativeAd so the SDK can register them. Because this
     * also removes the place's cache entry, showAd depends on it.
     */
    fun populateNativeAd(place: AdPlace, nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        (adView.headlineView as TextView).text = nativeAd.headline

        // Assets missing from the ad are hidden.
        if (nativeAd.body == null) {
            // INVISIBLE rather than GONE keeps the missing asset's space in the layout.
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        // With no media content, the media view is left empty.
        nativeAd.mediaContent?.apply {
            adView.mediaView?.mediaContent = this
        }

        adView.setNativeAd(nativeAd)
        // Dropping the entry stops the same native ad from being bound to a second view.
        cachedAds.remove(place)
    }
}
