/*
 * Shows a launch screen that counts app starts, displays the version name and then either shows a
 * full-screen interstitial or opens MainActivity. Each onResume refreshes Remote Config, calls
 * scheduleAlarm and starts two timers: a 3-second handler that requests the interstitial when
 * online, or moves on at once when offline, and a 6-second CountDownTimer that moves on if nothing
 * has happened yet. The isMainActivityShow flag is the shared state that stops a late ad or a late
 * timer from acting after MainActivity has started. onPause removes the handler callbacks and
 * cancels the timer, so both restart from zero on the next resume.
 */
package com.mellania.allenglishstory.Activitys

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.HelperClass.Companion.check_internet
import com.mellania.allenglishstory.HelperClass.Companion.resetClickCount
import com.mellania.allenglishstory.HelperClass.Companion.scheduleAlarm
import com.mellania.allenglishstory.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.json.JSONException
import org.json.JSONObject

class SplashScreen : AppCompatActivity() {
    var countValue = 0
    lateinit var sharedPref:SharedPreferences

    /**
     * Launch counter kept under "counter"; commit writes it synchronously, so a stored 4 becomes 5
     * on this start.
     */
    var totalCount=0
    private var moHandler: Handler? = null
    private var moCountDownTimer: CountDownTimer? = null
    private var moProgressBar: ProgressBar?=null
    private var isAdLoaded = false
    private var isMainActivityShow = false
    var mInterstitial: InterstitialAd?=null
    private var TAG = "Splash Screen"

    override fun onCreate(icicle: Bundle?) {
        // Light status bar icons need API 23, and the flag is set before super.onCreate.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        super.onCreate(icicle)
        setContentView(R.layout.activity_splash_screen)
        moProgressBar = this.findViewById(R.id.progressBar)
        sharedPref=getSharedPreferences("store_data", MODE_PRIVATE)
        totalCount=sharedPref.getInt("counter",0)+1
        sharedPref.edit().putInt("counter",totalCount).commit()
        resetClickCount()
        val pInfo: PackageInfo
        try {
            // If the package lookup fails, the version text keeps its layout value.
            pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            val version = pInfo.versionName
            findViewById<TextView>(R.id.version_code).text="Version: "+version

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun CallGoogleAds() {
        // An ad that loads after the fallback timer already opened MainActivity is not shown.
        if (isMainActivityShow) return
        // mInterstitial is non-null only between onAdLoaded and the ad closing or failing, so a
        // null here goes straight on to MainActivity.
        if (mInterstitial != null) {
            mInterstitial!!.show(this)
        }else{
            continueExecution()
        }

    }

    private fun requestInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.splash_screen_fs_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitial = interstitialAd
                    CallGoogleAds()
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        // Only the ad reference is cleared; moving on is then left to the
                        // countdown timer's onFinish.
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            mInterstitial=null
                        }
                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            // Cancelling the fallback keeps the 6-second timer from opening
                            // MainActivity underneath an ad that is on screen.
                            cancelTimer()
                        }
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            mInterstitial=null
                            continueExecution()
                        }
                    }
                }
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // Nothing navigates here; the countdown timer opens MainActivity when it
                    // finishes, e.g. the handler requests at 3 s, the load fails, and the timer
                    // fires at 6 s.
                    mInterstitial=null
                }
            })
    }

    /**
     * Used to cancel the timer once the AD is shown on the screen.
     */
    fun cancelTimer() {
        if (moCountDownTimer != null) {
            moCountDownTimer!!.cancel()
        }
    }

    /**
     * Used to start the next screen which is MainActivity in this case
     */
    fun continueExecution() {
        moProgressBar!!.visibility=View.GONE
        // Set before startActivity so that CallGoogleAds and the timer's onFinish both skip any
        // later call.
        isMainActivityShow = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onPause() {
        super.onPause()
        // moHandler is always set by the time this runs, since onResume runs before onPause and
        // creates it.
        moHandler!!.removeCallbacksAndMessages(null)
        if (moCountDownTimer != null) {
            moCountDownTimer!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        callUpdateApiService()
        scheduleAlarm(this,0)
        // A fresh handler on every resume; the previous one's callbacks were removed in onPause.
        moHandler = Handler()
        moHandler!!.postDelayed({
            if(check_internet(this)){
                moProgressBar!!.visibility=View.VISIBLE
                requestInterstitialAd()
            }else{
                moProgressBar!!.visibility=View.GONE
                continueExecution()
            }
        }, SPLASH_TIME.toLong())
        // Fallback that moves on to MainActivity if no AD gets shown in time
        moCountDownTimer = object : CountDownTimer(6000, 1000) {
            override fun onFinish() {
                if (!isAdLoaded && !isMainActivityShow) {
                    continueExecution()
                }
            }
            override fun onTick(millisUntilFinished: Long) {
                Log.e(":::::::",""+millisUntilFinished/1000)
            }
        }.start()

    }
    /*** Override onBackPressed() to disable the back key */
     override fun onBackPressed() {
    }
    private fun callUpdateApiService() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (mFirebaseRemoteConfig != null) {
                    // Expects JSON such as {"showads":3}, which stores 3 under
                    // HelperClass.SHOWADS; malformed JSON or a missing key throws JSONException,
                    // which is caught, and the stored value stays as it was.
                    val response= mFirebaseRemoteConfig.getString("showads_1")
                    try {
                        val jsonObject= JSONObject(response)
                        countValue= jsonObject.getInt("showads")
                        val editor= sharedPref.edit()
                        editor?.putInt(HelperClass.SHOWADS, countValue)
                        editor?.apply()
                        editor?.commit()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
    }
    companion object {
        private const val SPLASH_TIME = 3000 // This is 3 seconds
    }
}
