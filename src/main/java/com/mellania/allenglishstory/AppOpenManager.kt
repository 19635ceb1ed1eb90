/*
 * Creating one instance registers it for every activity's lifecycle callbacks and starts the first
 * app-open ad load. Started activities raise a counter and stopped ones lower it. When a start
 * takes the counter from 0 to 1, showAdIfAvailable shows the loaded ad over currentActivity, or
 * only asks for one if none is ready. Closing the ad, or failing to show it, clears appOpenAd and
 * loads the next one. That way at most one ad is held at a time, and isLoadingAd keeps requests
 * from overlapping.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad each time the app comes to the foreground, and loads the next one after it
 * is closed.
 */
class AppOpenManager(private val myApplication: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var isShowingAd = false
    private var currentActivity: Activity? = null
    /**
     * Started minus stopped activities. When moving between screens the next one starts before the
     * previous one stops, so the count only falls to 0 while the app is in the background.
     */
    private var startedActivities = 0

    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    fun fetchAd() {
        if (appOpenAd != null || isLoadingAd) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_id), AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    isLoadingAd = false
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    isLoadingAd = false
                }
            })
    }

    fun showAdIfAvailable() {
        val ad = appOpenAd
        val activity = currentActivity
        // With no ad ready, a load is started for the next foreground. While an ad is showing,
        // appOpenAd is still set, so that fetchAd returns at once.
        if (isShowingAd || ad == null || activity == null) {
            fetchAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // appOpenAd is cleared before fetchAd, which does nothing while it still holds an
                // ad.
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }

            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }
        }
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // The first started activity means the app has come to the foreground.
        if (startedActivities++ == 0) {
            showAdIfAvailable()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only if the destroyed activity is the one recorded, so destroying an older
        // screen later keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
