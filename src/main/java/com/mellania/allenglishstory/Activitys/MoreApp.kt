/*
 * Shows a grid of other apps whose details come from a Firebase Remote Config JSON string, styled
 * with the day or night theme stored in shared preferences. onCreate applies the theme and status
 * bar colour, inflates the layout, and starts the fetch only when HelperClass reports a
 * connection. The fetch's completion listener calls displayData, which parses the JSON into
 * moreAppsData and hands that same list to AddMoreApps, which binds it to the GridView through
 * MoreAppAdapter. The progress bar is hidden once parsing ends, whether it succeeds or fails.
 */
package com.mellania.allenglishstory.Activitys

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.mellania.allenglishstory.Adapters.MoreAppAdapter
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.Models.MoreAppsData
import com.mellania.allenglishstory.R
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import org.json.JSONException
import org.json.JSONObject

class MoreApp : AppCompatActivity() {
    var NightMode: Boolean = false
    /**
     * Holds the parsed entries and is emptied before each parse, so the adapter and this activity
     * share one list instance.
     */
    var moreAppsData: ArrayList<MoreAppsData> = ArrayList()
    var TAG = "MoreAPP"
    lateinit var sharedPref: SharedPreferences
    lateinit var adapterMoreApp: MoreAppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView, otherwise the layout inflates
        // with the manifest theme instead of the day or night one.
        sharedPref = getSharedPreferences("store_data", Context.MODE_PRIVATE)
        // A missing key counts as day mode.
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else {
            setTheme(R.style.dayTheme)
        }
        // The status bar colour set below only shows when the window draws system bar backgrounds
        // and the status bar is not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // finally change the color
            if (NightMode) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.night_statusbar)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            }
        }

        setContentView(R.layout.activity_more_app)
        findViewById<TextView>(R.id.toolbar_title).text = resources.getString(R.string.more_apps)
        // The toolbar back arrow goes through onBackPressed, which only defers to the default
        // behaviour.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { v -> onBackPressed() }

        ///  Check Internet Connection And Load Api //
        if (HelperClass.check_internet(this@MoreApp)) {
            // Without a connection no fetch is made, displayData never runs and the grid stays
            // empty.
            callApiService()
        } else {
            val snackbar = Snackbar
                    .make(findViewById<RelativeLayout>(R.id.relative), "Internet connection is not avilable!", Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }


    // Fetches the list of other apps from Remote Config
    private fun callApiService() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // 3600 seconds is one hour, so reopening this screen within an hour reuses cached values
        // instead of fetching again.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The listener runs on success and on failure, so displayData always reads whatever values
        // are active then, falling back to the XML defaults.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) { displayData()

                }
    }


    private fun displayData() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        if (firebaseRemoteConfig != null) {

            // Expected shape: an object with an "otherapps" array whose objects carry every key
            // read below.
            val otherapps = firebaseRemoteConfig.getString("other_apps_1")



            if (moreAppsData == null) {
                moreAppsData = ArrayList()
            }

            if (moreAppsData != null && moreAppsData.size > 0) {
                // Clearing stops a second call from appending duplicates to the list the adapter
                // already shows.
                moreAppsData.clear()
            }


            try {
                // A string that is not JSON, or lacks "otherapps", throws here and goes straight
                // to the catch block.
                val otherAppsJson = JSONObject(otherapps)
                val otherAppsArray = otherAppsJson.getJSONArray("otherapps")
                val size = otherAppsArray.length()
                if (size > 0) {

                    // Each entry's loop index becomes its id, so two entries get ids "0" and "1".
                    for (i in 0 until size) {


                        // Initializing Variables
                        val appJson = otherAppsArray.getJSONObject(i)
                        val app_name = appJson.getString("app_name")
                        val app_desc = appJson.getString("app_desc")
                        val app_package_name = appJson.getString("app_package_name")
                        val app_short_url = appJson.getString("app_short_url")
                        val app_icon_url = appJson.getString("app_icon_url")
                        // The key is read with this exact spelling, so the config must use it too.
                        val app_graphic_url = appJson.getString("app_feature_garphic")


                        // Add data into modal class
                        val appData = MoreAppsData(i.toString(), app_name, app_desc, app_package_name, app_short_url, app_icon_url, app_graphic_url)


                        // Saving Local Data Into Array
                        moreAppsData.add(appData)
                    }
                }

                // The grid is made visible and filled only when at least one entry was parsed.
                if (moreAppsData.size > 0) {


                    // Setting Visibility Gone
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    findViewById<GridView>(R.id.grid_view).visibility = View.VISIBLE

                    // Setting Up Gridview
                    AddMoreApps(moreAppsData)


                } else {

                    // Setting Visibility Gone
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE


                }


            } catch (e: JSONException) {
                e.printStackTrace()
                // A missing key in any entry aborts the loop; entries added before it stay in the
                // list but are never shown, because AddMoreApps is not called.
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

        }
    }





    // Add more apps into Gridview
    internal fun AddMoreApps(moreAppsData: kotlin.collections.ArrayList<MoreAppsData>) {
        // The adapter receives the activity's own list, not a copy.
        adapterMoreApp = MoreAppAdapter(this@MoreApp, moreAppsData)
        findViewById<GridView>(R.id.grid_view).adapter = adapterMoreApp
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }
}
