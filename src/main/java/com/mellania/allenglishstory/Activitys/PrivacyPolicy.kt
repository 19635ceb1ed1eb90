/*
 * Shows the privacy policy page from a string resource in a WebView, using the day or night theme
 * read from shared preferences. onCreate applies the theme and status bar colour, inflates the
 * layout, and attaches MyWebViewClient before openURL starts the load. The client hides the
 * progress bar when a page finishes loading or when a link is followed.
 */
package com.mellania.allenglishstory.Activitys

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.mellania.allenglishstory.R

class PrivacyPolicy : AppCompatActivity() {
    var NightMode: Boolean = false
    lateinit var sharedPref: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Night mode must be read and the theme applied before setContentView so the
        // layout uses it.
        sharedPref = getSharedPreferences("store_data", Context.MODE_PRIVATE)
        // Day mode is the default when the key is absent.
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else {
            setTheme(R.style.dayTheme)
        }
        // Both flags are needed for the status bar colour below to take effect.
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
        setContentView(R.layout.activity_privacy_policy)
        findViewById<TextView>(R.id.toolbar_title).text = resources.getString(R.string.privacy_policys)
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { v -> onBackPressed() }
        // The client has to be attached before openURL so that the first page load reports to it
        // and hides the progress bar.
        findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient(findViewById<ProgressBar>(R.id.progress))
        openURL()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun openURL() {
        // The URL comes from resources, so changing it needs no code change.
        findViewById<WebView>(R.id.webView).loadUrl(resources.getString(R.string.privacy_policy_url))
        findViewById<WebView>(R.id.webView).requestFocus()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private inner class MyWebViewClient(internal var progressBar: ProgressBar) : WebViewClient() {

        /**
         * Returning true keeps every followed link inside this WebView instead of handing it to
         * another app; the bar is hidden as soon as navigation starts.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            progressBar.visibility = View.GONE
            return true
        }

        /**
         * Fires after the first page and after each followed link, hiding the bar when loading
         * ends.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }
    }
}
