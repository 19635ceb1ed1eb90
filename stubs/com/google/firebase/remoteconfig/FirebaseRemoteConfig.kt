// Stand-in for the Firebase Remote Config SDK, which Maven Central does not serve:
// a local "server" whose fetched values come from a flat JSON file named by the system
// property "remoteconfig.file" (key -> string value). With the property unset or the file
// missing/unreadable, fetchAndActivate() fails as if offline. In-app defaults are parsed from
// the XML resource given to setDefaultsAsync(). getString() answers activated value, else
// default, else "".
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

import java.io.File
import java.io.IOException

class FirebaseRemoteConfig private constructor(private val application: Application?) {
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        // The settings are dropped, while Firebase applies them, such as the minimum fetch
        // interval.
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parsed = try {
            parseDefaults(application!!, resourceId)
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        defaults.clear()
        defaults.putAll(parsed)
        return Tasks.forResult(null)
    }

    /** Completes on the main looper: true with the file's values activated, or failed as offline. */
    fun fetchAndActivate(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        Handler(Looper.getMainLooper()).post {
            try {
                val fetched = fetchFromServer()
                activated.clear()
                activated.putAll(fetched)
                // This is always true, even when the same values were already active; Firebase
                // answers false when the fetched values were already activated.
                source.setResult(true)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    fun getString(key: String): String {
        return activated[key] ?: defaults[key] ?: ""
    }

    companion object {
        /** System property naming the JSON file that plays the server's response. */
        const val FILE_PROPERTY = "remoteconfig.file"
        private var instance: FirebaseRemoteConfig? = null

        /** One instance per application, so a new application (process) starts fresh. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val app = ActivityThread.currentApplication()
            var current = instance
            if (current == null || current.application !== app) {
                current = FirebaseRemoteConfig(app)
                instance = current
            }
            return current
        }

        private fun fetchFromServer(): Map<String, String> {
            val path = System.getProperty(FILE_PROPERTY)
            if (path.isNullOrEmpty()) {
                throw IOException("Remote config fetch failed: no server configured ($FILE_PROPERTY is not set)")
            }
            val file = File(path)
            if (!file.isFile || !file.canRead()) {
                throw IOException("Remote config fetch failed: cannot read $file")
            }
            val json = JSONObject(file.readText())
            val values = HashMap<String, String>()
            for (key in json.keys()) {
                values[key] = json.get(key).toString()
            }
            return values
        }

        /** Parses <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
        private fun parseDefaults(context: Context, resourceId: Int): Map<String, String> {
            val result = HashMap<String, String>()
            val parser = context.resources.getXml(resourceId)
            try {
                var key: String? = null
                var value: String? = null
                var field: String? = null
                val text = StringBuilder()
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && (parser.name == "key" || parser.name == "value")) {
                        field = parser.name
                        text.setLength(0)
                    } else if (event == XmlPullParser.TEXT && field != null) {
                        text.append(parser.text)
                    } else if (event == XmlPullParser.END_TAG) {
                        when (parser.name) {
                            "key" -> key = text.toString().trim()
                            "value" -> value = text.toString()
                            "entry" -> {
                                if (!key.isNullOrEmpty()) {
                                    result[key] = value ?: ""
                                }
                                key = null
                                value = null
                            }
                        }
                        field = null
                    }
                    event = parser.next()
                }
            } finally {
                parser.close()
            }
            return result
        }
    }
}
