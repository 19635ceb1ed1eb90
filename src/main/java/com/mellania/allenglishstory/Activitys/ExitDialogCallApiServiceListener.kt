/*
 * Builds a list of other apps from the "other_apps_1" Remote Config JSON when the Task this
 * listener is attached to completes, and passes it to the exit dialog's ExitAppDetail. Unlike the
 * activity listeners, it fills a new local list on each call, so nothing is shared with
 * MainActivity and repeated completions never accumulate entries.
 */
package com.mellania.allenglishstory.Activitys

import com.mellania.allenglishstory.Models.MoreAppsData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONException
import org.json.JSONObject

class ExitDialogCallApiServiceListener(private val mFirebaseRemoteConfig: FirebaseRemoteConfig?, val dialog: MainActivity.ExitDialog) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        displayData()
    }

    private fun displayData() {
        val key = "other_apps_1"
        // A new list per call means the dialog receives only the entries from this parse.
        val moreappslist = java.util.ArrayList<MoreAppsData>()

        if (mFirebaseRemoteConfig != null) {
            val json = mFirebaseRemoteConfig.getString(key)
            if (moreappslist.size > 0) {
                moreappslist.clear()
            }
            try {
                val obj = JSONObject(json)
                val mainArray = obj.getJSONArray("otherapps")
                for (i in 0 until mainArray.length()) {
                    val jsonObject = mainArray.getJSONObject(i)

                    val name = jsonObject.getString("app_name")
                    val description = jsonObject.getString("app_desc")
                    val packageName = jsonObject.getString("app_package_name")
                    val shortUrl = jsonObject.getString("app_short_url")
                    val iconUrl = jsonObject.getString("app_icon_url")
                    // The key is read with this exact spelling; a document that spells it
                    // differently throws and ends parsing.
                    val graphic = jsonObject.getString("app_feature_garphic")
                    // The array index becomes the item id as text; for example, the third entry
                    // gets "2".
                    moreappslist.add(MoreAppsData(i.toString(),name, description, packageName, shortUrl, iconUrl, graphic))
                }

                // ExitAppDetail is skipped for an empty array, and also on any parse failure,
                // since the exception leaves before this check.
                if (moreappslist.size > 0)
                    dialog.ExitAppDetail(moreappslist)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
