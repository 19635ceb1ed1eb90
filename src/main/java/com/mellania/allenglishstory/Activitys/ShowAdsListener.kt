/*
 * Copies the integer "showads" from the "showads_1" Remote Config JSON into MainActivity's
 * preferences under HelperClass.SHOWADS when the Task this listener is attached to completes. The
 * stored value stays in preferences after this call, available to any later read of that key.
 */
package com.mellania.allenglishstory.Activitys

import com.mellania.allenglishstory.HelperClass
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONException
import org.json.JSONObject

class ShowAdsListener(private val mFirebaseRemoteConfig: FirebaseRemoteConfig?, var activity: MainActivity) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        displayData()
    }

    private fun displayData() {
        val key = "showads_1"

        if (mFirebaseRemoteConfig != null) {
            val json = mFirebaseRemoteConfig.getString(key)

            try {
                val obj = JSONObject(json)
                // getInt accepts a number or a numeric string; a missing key or any other value
                // throws, and nothing is stored.
                val showads = obj.getInt("showads")
                val editor = activity.sharedPref.edit()
                editor.putInt(HelperClass.SHOWADS, showads)
                // apply queues the write, and the commit that follows then writes it synchronously
                // as well.
                editor.apply()
                editor.commit()

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

    }
}
