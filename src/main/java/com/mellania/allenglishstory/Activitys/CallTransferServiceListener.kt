/*
 * Fills MainActivity's transferList when the Task this listener is attached to completes, without
 * checking whether the task succeeded. The listener owns no data: it writes straight into the
 * activity's field, so the list is complete before appTransfer reads it.
 */
package com.mellania.allenglishstory.Activitys

import com.mellania.allenglishstory.Models.Transfer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * Rebuilds the activity's transferList from "transfer_1" in Remote Config and calls appTransfer
 * when at least one entry was parsed.
 */
class CallTransferServiceListener(private val mFirebaseRemoteConfig: FirebaseRemoteConfig?, var activity: MainActivity) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        displayData()
    }

    private fun displayData() {
        val key = "transfer_1"

        // A null config skips the whole refresh, so the list is neither created nor cleared.
        if (mFirebaseRemoteConfig != null) {
            val json = mFirebaseRemoteConfig.getString(key)

            // Creating the list if absent and clearing it otherwise makes each completion start
            // from empty, so repeated calls do not pile up duplicate entries.
            if (activity.transferList == null) {
                activity.transferList = java.util.ArrayList()
            }
            if (activity.transferList != null && activity.transferList.size > 0) {
                activity.transferList.clear()
            }

            try {
                val obj = JSONObject(json)
                val mainArray = obj.getJSONArray("transfer")

                // If parsing fails partway, entries added before the failure remain in the list
                // and appTransfer is not called.
                for (i in 0 until mainArray.length()) {
                    val jsonObject = mainArray.getJSONObject(i)

                    // Each of the four keys is required; Android's getString turns numbers or
                    // booleans into text instead of failing.
                    val enable_transfer = jsonObject.getString("enable")
                    val title = jsonObject.getString("transfer_title")
                    val text = jsonObject.getString("transfer_text")
                    val link = jsonObject.getString("link")

                    // Arguments follow the Transfer constructor's order: enable flag, title, text,
                    // link.
                    val transfer = Transfer(enable_transfer, title, text, link)
                    activity.transferList.add(transfer)
                }

                if (activity.transferList != null && activity.transferList.size > 0)
                    activity.appTransfer()
            } catch (e: JSONException) {
                // Parse failures are only printed.
                e.printStackTrace()
            }

        }

    }
}
