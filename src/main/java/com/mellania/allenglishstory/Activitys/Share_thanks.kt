/*
 * Opens the system share chooser as soon as the screen is created, sharing the story text and,
 * only when check_internet reports no connection, an image URI taken from the intent extras. The
 * theme and status bar colour follow the night_mode flag in the store_data preferences. On each
 * resume a native ad is loaded once while online, and later resumes only show or hide its card.
 * Back and the toolbar arrow both end in continueNext, which picks the next screen; when online,
 * back first shows an interstitial behind a progress dialog and moves on once the ad closes or
 * fails.
 */
package com.mellania.allenglishstory.Activitys

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.mellania.allenglishstory.HelperClass.Companion.check_internet
import com.mellania.allenglishstory.HelperClass.Companion.clickCount
import com.mellania.allenglishstory.HelperClass.Companion.ads
import com.mellania.allenglishstory.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class Share_thanks : AppCompatActivity() {
    lateinit var share_text:String
    lateinit var  sharedPref: SharedPreferences
    var NightMode = false
    /**
     * Read from the Share_image extra and parsed into bmpUris only when check_internet is false;
     * the later reads of bmpUris sit behind the same check.
     */
    lateinit var  bmpUri: String
    var pd: ProgressDialog?=null
    var nativeAdLoaded=false
    /**
     * Request code passed with the chooser to startActivityForResult.
     */
    private val Share_data=1
    lateinit var bmpUris: Uri
    var quick_read = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = getSharedPreferences("store_data", Context.MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)

        // setTheme runs before setContentView so the layout inflates with the chosen day or night
        // theme.
        if(NightMode){
            setTheme(R.style.nighttheme)
        }
        else{
            setTheme(R.style.dayTheme)
        }
        // The status bar colour set below only takes effect with system bar backgrounds drawn and
        // translucent status cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= 21) {
            if(NightMode){
                window.statusBarColor = ContextCompat.getColor(this,R.color.night_statusbar)
            }
            else{
                window.statusBarColor = ContextCompat.getColor(this,R.color.colorPrimary)
            }
        }
        setContentView(R.layout.activity_share_thanks)
        val extras = intent.extras
        if (extras != null) {
            if(!check_internet(this)) {
                bmpUri = extras.getString("Share_image").toString()
            }
            share_text = extras.getString("Share_text").toString()
            quick_read = extras.getBoolean("quick_read")

        }
        if(!check_internet(this)){
            bmpUris = Uri.parse(bmpUri)
        }
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_text)
        if(!check_internet(this)&&bmpUris!=null){
            sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUris)
            sharingIntent.type="*/*"
        }else{
            sharingIntent.type="text/plain"
        }
        // Lets the app picked in the chooser read the content URI in EXTRA_STREAM.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(Intent.createChooser(sharingIntent, "Share Story"),Share_data)
    }

    override fun onResume() {
        super.onResume()
        // nativeAdLoaded makes the native ad load just once; later resumes only show or hide the card
        // as connectivity changes.
        if(nativeAdLoaded){
            if(check_internet(this)) {
                findViewById<CardView>(R.id.big_native_card).visibility=View.VISIBLE
            }else{
                findViewById<CardView>(R.id.big_native_card).visibility=View.GONE
            }

        }else{
            if(check_internet(this)) {
                nativeAdLoaded=true
                ads.bigNative_GoogleAd(this,findViewById(R.id.progressbarBigNative),findViewById(R.id.big_native_card),resources.getString(
                    R.string.drawer_share_native_id
                ))
            }
        }
        // The listener is set again on every resume; the arrow counts a click and moves on without
        // an interstitial.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            clickCount(this)
            continueNext()
        }
    }

    /**
     * super is not called, so back never simply finishes this screen; it always goes through
     * ShareAds or continueNext.
     */
    override fun onBackPressed() {
        if(check_internet(this)){
            ShareAds()
        }else {
            continueNext()
        }
    }
    fun ShareAds() {
        try{
            var interstitial:InterstitialAd?=null
            val adRequest = AdRequest.Builder().build()
            // Indeterminate and not cancelable (last argument false), so it stays up until one of
            // the ad callbacks dismisses it.
            pd= ProgressDialog.show(this, "" , "Loading...", true, false)
            InterstitialAd.load(
                this,
                getString(R.string.five_click_fs_id),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        super.onAdLoaded(interstitialAd)
                        interstitial= interstitialAd
                        interstitial!!.show(this@Share_thanks)
                        // Every outcome except a successful show both dismisses pd and calls
                        // continueNext, so the user is never left on the dialog.
                        interstitialAd.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(
                                    adError: AdError
                                ) {
                                    super.onAdFailedToShowFullScreenContent(adError)
                                    interstitial=null
                                    pd!!.dismiss()
                                    continueNext()
                                }

                                // Only the dialog closes here; navigation waits for
                                // onAdDismissedFullScreenContent.
                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    pd!!.dismiss()
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    interstitial=null
                                    pd!!.dismiss()
                                    continueNext()
                                }
                            }
                    }
                    // On a load failure the dialog closes and continueNext moves on without an ad.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        interstitial=null
                        pd!!.dismiss()
                        continueNext()
                    }
            })
        }catch (e:Exception){
            // Catches only what the synchronous setup throws; failures inside the callbacks are
            // not routed here.
            Log.e("Share_App","$e")
        }
    }
    fun continueNext(){
        // With fav_storyview set, Favrite_storys starts without finish, so this screen stays on
        // the back stack; otherwise quick_read picks Quick_read or Story and this screen finishes.
        if(sharedPref.getBoolean("fav_storyview",false)){
            startActivity(Intent(this,Favrite_storys::class.java))
        }
        else if(quick_read){
            startActivity(Intent(this,Quick_read::class.java))
            finish()
        }else {
            startActivity(Intent(this, Story::class.java))
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the dialog here keeps it from outliving its window when the activity is
        // destroyed while it is still showing.
        if(pd!=null){
            pd!!.cancel()
        }
    }

}
