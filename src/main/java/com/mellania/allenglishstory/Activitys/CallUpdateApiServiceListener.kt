/*
 * Refreshes MainActivity's updateList from the "update_1" Remote Config JSON when the Task this
 * listener is attached to completes, whatever its outcome. Control then goes back to the activity
 * in a fixed order: ShowAds first, then checkVersion if any update entries were parsed. When the
 * config instance is null, neither activity method runs.
 */
package com.mellania.allenglishstory.Activitys

import android.util.Log
import com.mellania.allenglishstory.Models.Update
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONException
import org.json.JSONObject

class CallUpdateApiServiceListener(private val mFirebaseRemoteConfig: FirebaseRemoteConfig?, var activity: MainActivity) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        displayData()
    }

    private fun displayData() {
        val key = "update_1"

        if (mFirebaseRemoteConfig != null) {
            val json = mFirebaseRemoteConfig.getString(key)

            // The list is created if absent and emptied otherwise, so each completion replaces its
            // contents rather than appending.
            if (activity.updateList==null) {
                activity.updateList = java.util.ArrayList()
            }
            if (activity.updateList!=null && activity.updateList.size>0) {
                activity.updateList.clear()
            }

            try {
                val obj = JSONObject(json)
                val mainArray = obj.getJSONArray("update")

                for (i in 0 until mainArray.length()) {
                    val jsonObject = mainArray.getJSONObject(i)

                    // The version code stays text as it goes into Update; a numeric JSON value is
                    // turned into its string form by getString.
                    val new_update_version = jsonObject.getString("version_code")
                    val update_type = jsonObject.getString("update_type")
                    val update_title = jsonObject.getString("update_title")
                    val update_text = jsonObject.getString("update_text")

                    val update = Update(new_update_version, update_type, update_title, update_text)
                    activity.updateList.add(update)
                }

                // ShowAds runs after a successful parse even when the list is empty; a
                // JSONException skips checkVersion, and ShowAds then runs from the catch.
                activity.ShowAds()

                // Runs only with at least one parsed entry; an empty "update" array reaches
                // ShowAds but never checkVersion.
                if (activity.updateList!=null && activity.updateList.size>0){
                    Log.e("Water_Reminder_Activity","::::UpdateList:::"+activity.updateList.size)
                    activity.checkVersion()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // Ads are still shown when the update data cannot be parsed, so a bad config value
                // does not block them.
                activity.ShowAds()
            }

        }

    }
}
