package com.mellania.allenglishstory

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdaptiveBannerAds {
    companion object {
        /**
         * Puts an adaptive banner for the unit id, as wide as the screen, into the container and
         * loads it; the container is hidden when no banner is loaded.
         */
        fun bannerads(activity: Activity, adContainerView: RelativeLayout?, adUnitId: String) {
            // A null container means no banner and no request.
            if (adContainerView == null) {
                return
            }
            val adView = AdView(activity)
            adView.adUnitId = adUnitId
            // Clearing first keeps one banner per container when this is called again for it.
            adContainerView.removeAllViews()
            adContainerView.addView(adView)
            val outMetrics = activity.resources.displayMetrics
            // Width in dp: for example, 1080 px at density 2.625 gives 411 dp after truncation.
            val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
            // The size is set before loadAd, which needs it.
            adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    adContainerView.visibility = View.GONE
                }
            }
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}
