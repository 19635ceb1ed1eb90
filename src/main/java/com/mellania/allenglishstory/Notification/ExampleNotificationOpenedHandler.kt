/*
 * Reacts when the user opens a push notification from the OneSignal library. If the notification
 * carries extra data, its type and title go into the companion fields and, when a type is present,
 * into the store_data preferences for other code to read. With no extra data, it opens the
 * notification's launch URL in a new task instead. The companion fields persist across calls, so a
 * missing key keeps the value from an earlier notification.
 */
package com.mellania.allenglishstory.Notification

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log

import com.mellania.allenglishstory.HelperClass
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

import org.json.JSONException

class ExampleNotificationOpenedHandler(internal var context: Context) : OneSignal.OSNotificationOpenedHandler {

    /**
     * Assigned only on the extra-data path, just before it is used.
     */
    lateinit var sharedPref: SharedPreferences

    companion object {
         var notiTitle: String = ""
         var notiType: String = ""
    }

    override fun notificationOpened(result: OSNotificationOpenedResult?) {

        var launchUrl: String? = null

        val data = result?.notification?.additionalData

        if (data != null) {
            Log.e("OneSignalExample", "type set with value: " + data)
            try {
                if (data.has("type")) {
                    notiType = data.getString("type")
                }

                if (data.has("title")) {

                    notiTitle = data.getString("title")

                }
                // Both checks pass only for a non-empty type, which may have been kept from an
                // earlier notification.
                if (notiType != null && notiType != "") {
                    if (notiType.length > 0) {

                        sharedPref = context.getSharedPreferences("store_data", Context.MODE_PRIVATE)
                        val editor: SharedPreferences.Editor = sharedPref.edit()

                        editor.putBoolean(HelperClass.IS_FROM_NOTIFICATION, true)
                        editor.putString(HelperClass.IS_FROM_NOTIFICATION_MESSAGE, "" + notiTitle)
                        editor.putString(HelperClass.IS_FROM_NOTIFICATION_type, "" + notiType)
                        // commit writes synchronously, so the values are stored before this method
                        // returns.
                        editor.commit()
                    }
                }



            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

        } else {
            launchUrl = result?.notification?.launchURL
            Log.i("Launch URL", "Launch URL" + launchUrl)
            // Without a launch URL there is nothing to view; the app opens as usual.
            if (launchUrl == null) return
            notiType = "URL"
            val myAppIntentOne = Intent(Intent.ACTION_VIEW)
            myAppIntentOne.data = Uri.parse(launchUrl)
            // NEW_TASK lets startActivity work from a context that is not an activity.
            myAppIntentOne.flags = myAppIntentOne.flags or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            myAppIntentOne.putExtra(HelperClass.IS_FROM_NOTIFICATION_type, "" + notiType)
            context.startActivity(myAppIntentOne)

        }
    }
}
