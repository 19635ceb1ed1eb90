/*
 * Sets up process-wide services once, when the app starts. MultiDex is installed in
 * attachBaseContext, which runs before onCreate. onCreate then gets Firebase Analytics, starts
 * OneSignal with a handler for opened notifications, and creates AppOpenManager.
 */
package com.mellania.allenglishstory

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.mellania.allenglishstory.Notification.ExampleNotificationOpenedHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal

class MyApplication : Application() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var appOpenManager: AppOpenManager
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run here, before onCreate loads any classes from secondary dex files.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        OneSignal.initWithContext(this)
        OneSignal.setNotificationOpenedHandler(ExampleNotificationOpenedHandler(this))
        appOpenManager = AppOpenManager(this)
    }

    companion object
}
