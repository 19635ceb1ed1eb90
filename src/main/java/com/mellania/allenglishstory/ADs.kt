/*
 * Both public methods hand their container to loadNative, which asks the Google Mobile Ads
 * AdLoader for one native ad and returns at once; the result arrives later in one of two
 * callbacks. On success the ad is wrapped in a NativeAdView built in code that holds only a
 * headline TextView, added to the container, and the container is shown. On failure the container
 * is hidden. Only the big variant passes a progress bar, so the small variant's null makes the
 * progressBar?. calls do nothing.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Native ads: each loads one ad for the unit id into its container, and hides the container when
 * nothing is loaded.
 */
class ADs {

    /**
     * Passes null for the progress bar, so the FrameLayout keeps whatever visibility it has until
     * the ad answers.
     */
    fun google_small_native(activity: Activity, frameLayout: FrameLayout, adUnitId: String) {
        loadNative(activity, adUnitId, frameLayout, null)
    }

    fun bigNative_GoogleAd(activity: Activity, progressBar: ProgressBar, cardView: CardView, adUnitId: String) {
        // The progress bar shows while the ad loads and hides once it has answered.
        progressBar.visibility = View.VISIBLE
        loadNative(activity, adUnitId, cardView, progressBar)
    }

    private fun loadNative(activity: Activity, adUnitId: String, container: ViewGroup, progressBar: ProgressBar?) {
        val adLoader = AdLoader.Builder(activity, adUnitId)
            .forNativeAd { nativeAd: NativeAd ->
                progressBar?.visibility = View.GONE
                val adView = NativeAdView(activity)
                val headline = TextView(activity)
                headline.text = nativeAd.headline
                adView.addView(headline)
                // headlineView is set before setNativeAd, which registers the ad with the view and
                // its assets.
                adView.headlineView = headline
                adView.setNativeAd(nativeAd)
                container.addView(adView)
                container.visibility = View.VISIBLE
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    progressBar?.visibility = View.GONE
                    container.visibility = View.GONE
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
