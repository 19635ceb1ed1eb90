/*
 * Reads the "banner_data_1" Remote Config JSON when the Task this listener is attached to
 * completes, and turns each entry of its "banner_data" array into a Data object. The objects are
 * appended to MainActivity's DataList, then the activity's multiHeader builds from that list. The
 * listener keeps no state of its own; the activity's list is the only thing shared.
 */
package com.mellania.allenglishstory.Activitys

import android.util.Log
import com.mellania.allenglishstory.Models.Data
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONException
import org.json.JSONObject

class CallApiServiceListener(private val mFirebaseRemoteConfig: FirebaseRemoteConfig?,  val activity: MainActivity) : OnCompleteListener<Boolean> {

    /**
     * Runs on every completion, success or failure, because the task's result is never inspected;
     * the config values read are whatever the instance holds at that moment.
     */
    override fun onComplete(task: Task<Boolean>) {
        displayData()
    }

    private fun displayData() {
        val key = "banner_data_1"

        // With no config instance nothing is parsed, DataList is left as it was and multiHeader is
        // not called.
        if (mFirebaseRemoteConfig != null) {
            val json = mFirebaseRemoteConfig.getString(key)

            try {
                // A malformed document or any missing key throws JSONException and jumps to the
                // catch; objects added before that point stay in DataList.
                val obj = JSONObject(json)
                val mainArray = obj.getJSONArray("banner_data")


                for (i in 0 until mainArray.length()) {
                    val jsonObject = mainArray.getJSONObject(i)

                    val id = jsonObject.getString("id")
                    val type = jsonObject.getString("type")
                    val user = jsonObject.getString("user")
                    val status = jsonObject.getString("multi_enable")
                    val is_banner = jsonObject.getString("is_banner")
                    val banner_text = jsonObject.getString("banner_text")
                    val image_url = jsonObject.getString("image_url")
                    val target = jsonObject.getString("redirection")
                    val link = jsonObject.getString("link")

                    val banner_color = jsonObject.getString("banner_color")
                    val text_color = jsonObject.getString("text_color")
                    val last_modified_date = jsonObject.getString("last_modified_date")

                    Log.e("other_data", "image_url : $image_url ,link : $link , redirection : $target")
                    // Arguments follow the Data constructor's order; "user" and "is_banner" are
                    // read, so their absence aborts parsing, but they are not stored.
                    val banner = Data(id, status, type, banner_text, image_url, target, link, banner_color, text_color, last_modified_date)

                    // The safe call adds nothing when DataList is null, and entries are appended
                    // to whatever the list already holds.
                    activity.DataList?.add(banner)
                }

                // multiHeader runs only when the list holds at least one entry, which can include
                // entries from earlier calls.
                if (activity.DataList!=null && activity.DataList.size > 0) {
                    activity.multiHeader()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

    }
}
