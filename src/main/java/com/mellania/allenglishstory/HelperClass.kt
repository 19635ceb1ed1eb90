/*
 * Groups app-wide helpers as companion members: a connectivity check, database and preference
 * names, an interstitial-ad flow gated by a shared click counter, navigation after the ad, a
 * feedback email, a daily alarm, and rating and sharing dialogs. The ad path shares state through
 * CLICK_COUNT, the progress dialog pd and five navigation flags. loadInterstitialAd shows pd and
 * loads the ad only at count 4. Each load failure, show failure or dismissal then ends in
 * callIntent, which starts the screen named by the first set flag and clears that flag. rateapp
 * sends low ratings to reportBug's email and a top rating to showRateDialog's store page.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.mellania.allenglishstory.Activitys.Category
import com.mellania.allenglishstory.Activitys.Category_list
import com.mellania.allenglishstory.Activitys.Favrite_storys
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.Story
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar

import java.util.Calendar
import java.util.Locale

class HelperClass {
    /**
     * All members live in the companion object, so the counter, the flags and the progress dialog
     * are process-wide state shared by every caller.
     */
    companion object {
        /**
         * Replaced with a new ProgressDialog by clickCount and loadInterstitialAd; it is lateinit,
         * so reading it before either has run throws UninitializedPropertyAccessException.
         */
        lateinit var pd: ProgressDialog
        /**
         * Returns true only when the ConnectivityManager reports an active network that is also
         * connected; no active network gives false.
         */
        fun check_internet(context: Context?): Boolean {
            val conMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = conMgr.activeNetworkInfo
            return if (activeNetwork != null && activeNetwork.isConnected) {
                true
            } else {
                false
            }
        }

        val SHOWADS = "showAds"
        /**
         * Name, version, table and column names of the story database, held as shared constants.
         */
        val DB_NAME = "englishstory.sqlite" // Database Name
        val DB_VERSION = 1 //Database Version
        val TABLE_NAME = "tbl_story" // Table Name
        val ID = "cate_id"
        val CATEGORY_NAME = "cate_name" // Field 2
        val NAME = "story_name" // Field 3
        val CONTENT = "story_content" // Field 4
        val FAVORITE = "is_favorite" // Field 5
        val READ = "is_read" // Field 6
        val ads: ADs = ADs()
        /**
         * Shared click counter read by clickCount, loadInterstitialAd and callIntent; each of them
         * resets it to 0 once it goes above 4.
         */
        var CLICK_COUNT = 0

        /**
         * Increments the counter and, once it reaches 5, resets it to 0, so the counts cycle 1, 2,
         * 3, 4, then 5 becomes 0. It also replaces pd with a new dialog that is not shown.
         */
        fun clickCount(context: Context) {
            CLICK_COUNT++
            Log.e("CLICK_COUNT", "CLICK_COUNT$CLICK_COUNT")
            pd = ProgressDialog(context)
            if (CLICK_COUNT > 4) {
                resetClickCount()
                if (pd.isShowing && pd != null) {
                    pd.dismiss()
                }
            }
        }

        var moInterstitialAd: InterstitialAd? = null
        /**
         * Shows a blocking Loading... dialog in pd, then acts on the current CLICK_COUNT: above 4
         * it dismisses the dialog and resets the count; at exactly 4 it requests the interstitial
         * whose unit id comes from R.string.five_click_fs_id.
         */
        fun loadInterstitialAd(context: Context, activity: Activity) {
            // Local reference captured by the callbacks below, which set it to the loaded ad and
            // clear it once the ad has finished or failed.
            var moInterstitialAd: InterstitialAd? = null
            val adRequest = AdRequest.Builder().build()
            pd = ProgressDialog(context)
            // The trailing true and false make the dialog indeterminate and not cancelable by the
            // user; this replaces the dialog created on the line above.
            pd = ProgressDialog.show(context, "", "Loading...", true, false);
            if (CLICK_COUNT > 4) {
                if (pd != null && pd.isShowing) {
                    pd.dismiss()
                }
                resetClickCount()
            }
            // the interstitial is only loaded and shown on the fourth click
            if (CLICK_COUNT == 4) {
                InterstitialAd.load(activity, activity.getString(R.string.five_click_fs_id), adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            super.onAdLoaded(interstitialAd)
                            moInterstitialAd = interstitialAd
                            // The count is checked again because other calls can change the shared
                            // counter while the load is in flight; pd is dismissed before the ad
                            // goes full screen.
                            if (CLICK_COUNT == 4) {
                                if (pd != null && pd.isShowing) {
                                    pd.dismiss()
                                }
                                moInterstitialAd!!.show(activity)
                            }
                            // The full-screen callbacks are attached to the loaded ad here, after
                            // show was requested above.
                            interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    super.onAdFailedToShowFullScreenContent(adError)
                                    moInterstitialAd = null
                                    if (pd != null && pd.isShowing) {
                                        pd.dismiss()
                                    }
                                    // Even when showing fails, the user still moves on to the next
                                    // screen.
                                    callIntent(context, activity)
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    // pd may already be gone after onAdLoaded; the isShowing guard
                                    // makes this second dismissal a no-op.
                                    if (pd != null && pd.isShowing) {
                                        pd.dismiss()
                                    }
                                }

                                // Navigation happens after the ad is closed, or at once when it
                                // fails to load or to show.
                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    moInterstitialAd = null
                                    callIntent(context, activity)
                                }
                            })
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            moInterstitialAd = null
                            if (pd != null && pd.isShowing) {
                                pd.dismiss()
                            }
                            callIntent(context, activity)
                        }
                    })
            }
        }

        /**
         * Sets the shared counter to 0 and returns the new value, which is always 0.
         */
        fun resetClickCount(): Int {
            CLICK_COUNT = 0
            return CLICK_COUNT
        }

        /**
         * Starts the screen chosen by the navigation flags, checked in the order category,
         * category_list, story_screen, main_activity, quickread. Only the first flag that is true
         * is acted on and cleared, so any others stay set for a later call, and with no flag set
         * nothing happens. The leading block resets the counter only above 4, so after the ad path
         * at count 4 the count stays at 4.
         */
        fun callIntent(context: Context, activity: Activity) {
            if (CLICK_COUNT > 4) {
                resetClickCount()
                if (pd.isShowing && pd != null) {
                    pd.dismiss()
                }
            }
            if (category) {
                val intent = Intent(context, Category::class.java)
                context.startActivity(intent)
                category = false
            } else if (category_list) {
                // Reads the store_data preferences in mode 0 (private): fav_storyview true opens
                // Favrite_storys instead of Category_list, and a missing key counts as false.
                val sharedPref = context.getSharedPreferences("store_data", 0)

                if (sharedPref.getBoolean("fav_storyview", false)) {
                    val intent = Intent(context, Favrite_storys::class.java)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, Category_list::class.java)
                    context.startActivity(intent)
                }
                category_list = false
            } else if (story_screen) {
                val intent = Intent(context, Story::class.java)
                context.startActivity(intent)
                story_screen = false
            } else if (main_activity) {
                // The main_activity flag finishes the current activity rather than opening another
                // screen.
                activity.finish()
                main_activity = false
            } else if (quickread) {
                val intent = Intent(context, MainActivity::class.java)
                context.startActivity(intent)
                quickread = false
            }
        }

        /**
         * Within this class these flags are only read and reset to false, by callIntent.
         */
        var category: Boolean = false
        var category_list: Boolean = false
        var story_screen: Boolean = false
        var main_activity: Boolean = false
        var quickread: Boolean = false

        val IS_BANNER_CLOSED = "is_closed"

        /**
         * Short Snackbar attached to view v, shown for LENGTH_SHORT.
         */
        fun showSnackBar(v: View, snackMessage: String) {
            Snackbar.make(v, "" + snackMessage, Snackbar.LENGTH_SHORT).show()
        }


        /**
         * Opens an email chooser addressed to emailId. The body carries the app version, the
         * rating, the device model, the Android release and SDK level, and the network country.
         * With subject Feedback, the subject line becomes Feedback: followed by the app name.
         */
        fun reportBug(context: Context, emailId: String, subject: String, errorMessage: String, ratingValue: Float) {
            var applicationPackageInfo: PackageInfo? = null
            try {
                applicationPackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (ex: PackageManager.NameNotFoundException) {
                ex.printStackTrace()
            }
            // versionName comes from the app's own package; the !! throws if the lookup above
            // failed and left the info null.
            val versionName = applicationPackageInfo!!.versionName
            var country = ""
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // networkCountryIso gives the country code of the mobile network, and a Locale
                // with an empty language turns it into a display name such as France for fr. Any
                // exception leaves country empty.
                val locale = Locale("", tm.networkCountryIso)
                country = locale.displayCountry
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            val emailSubject = subject + ":" + context.resources.getString(R.string.app_name)
            val body = "Your Message\n" +
                    "Device Information :\n" +
                    "" + context.resources.getString(R.string.app_name) + "  Version:" + versionName + "\n" +
                    "Rating:" + ratingValue + "\n" +
                    "Device Name:" + Build.MODEL + "\n" +
                    "Android API:" + Build.VERSION.RELEASE + "\n" +
                    "Android Version:" + Build.VERSION.SDK_INT + "\n" +
                    "Country:" + country

            // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the chooser title
            // is the rate_app string.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailId"))
            intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            intent.putExtra(Intent.EXTRA_TEXT, body)

            context.startActivity(Intent.createChooser(intent, context.resources.getString(R.string.rate_app)))
        }

        var IS_FROM_NOTIFICATION: String = "isfromnotification"
        var IS_FROM_NOTIFICATION_MESSAGE: String = "isfromnotificationmessage"
        var IS_FROM_NOTIFICATION_type: String = "isfromnotificationtype"

        /**
         * Saves dayCount under DAY_COUNTER in MY_SHARED_PREF and enables MyAlarmReceiver without
         * killing the app. It then replaces any earlier alarm with a daily broadcast to that
         * receiver.
         */
        fun scheduleAlarm(context: Context, dayCount: Int) {
            val pref = context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putInt("DAY_COUNTER", dayCount)
            editor.apply()
            val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, MyAlarmReceiver::class.java)
            val receiver = ComponentName(context, MyAlarmReceiver::class.java)
            val pm = context.packageManager
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP)

            // The fixed request code 99 and the same intent produce a PendingIntent matching the
            // one from an earlier call. cancel therefore removes the old schedule before the new
            // one is set, so repeated calls do not stack alarms.
            val requestCode = 99
            val pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_IMMUTABLE)
            alarmManager.cancel(pendingIntent)

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            // The first trigger is 20:00 today, or tomorrow if that time has already passed, then
            // it repeats about once a day.
            calendar[Calendar.HOUR_OF_DAY] = 20
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            // Example: called at 21:30, today's 20:00:00.000 has passed and the first alarm moves
            // to 20:00 tomorrow; called at exactly 20:00:00.000, the <= also moves it to tomorrow.
            if (calendar.timeInMillis <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)
            // RTC_WAKEUP uses wall-clock time and wakes the device. setInexactRepeating lets the
            // system shift each trigger to batch alarms, so the daily time is approximate.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
            Log.e("aa", "scheduleAlarm:trigger time  " + calendar.timeInMillis)
            Log.e("aa", "scheduleAlarm:interval  " + AlarmManager.INTERVAL_DAY)
        }

        /**
         * Plain dialog with the given title and message and a single OK button that cancels it.
         */
        fun showDialog(mContext: Context, title: String, message: String) {
            val alertDialogBuilder = AlertDialog.Builder(mContext)
            alertDialogBuilder.setTitle(title)
            // set dialog message
            alertDialogBuilder
                    .setMessage(message)
                    .setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, id -> // if this button is clicked, close the dialog
                            dialog.cancel()
                        })

            // create alert dialog
            val alertDialog = alertDialogBuilder.create()
            // show it
            alertDialog.show()
        }


        /**
         * Builds a rating dialog from dialog_say_thanks that cannot be cancelled, so the user must
         * press one of its two text buttons to close it.
         */
        fun rateapp(mContext: Context, title: String, message: String) {
            val view = View.inflate(mContext, R.layout.dialog_say_thanks, null)
            val mAlertDialog = android.app.AlertDialog.Builder(mContext).setView(view).setCancelable(false).create()
            val txt_rate_title = view.findViewById<TextView>(R.id.txt_rate_title)
            val textview_positive = view.findViewById<TextView>(R.id.textview_positive)
            val textview_negative = view.findViewById<TextView>(R.id.textview_negative)
            val txt_rate_message = view.findViewById<TextView>(R.id.txt_rate_message)
            val textview_rate_app_value = view.findViewById<TextView>(R.id.textview_rate_app_value)
            val ratingBar = view.findViewById<RatingBar>(R.id.rating_bar)
            // Step size 1 keeps ratings whole, so the equality checks below against 1f to 5f match
            // exactly; any other value, such as 0, leaves the label unchanged.
            ratingBar.setStepSize(1f)
            ratingBar.setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (ratingBar.rating == 1f) {
                    textview_rate_app_value.setText(mContext.resources.getString(R.string.rate_app_one_star))
                } else if (ratingBar.getRating() == 2f) {
                    textview_rate_app_value.setText(mContext.resources.getString(R.string.rate_app_two_star))
                } else if (ratingBar.getRating() == 3f) {
                    textview_rate_app_value.setText(mContext.resources.getString(R.string.rate_app_three_star))
                } else if (ratingBar.getRating() == 4f) {
                    textview_rate_app_value.setText(mContext.resources.getString(R.string.rate_app_four_star))
                } else if (ratingBar.getRating() == 5f) {
                    textview_rate_app_value.setText(mContext.resources.getString(R.string.rate_app_five_star))
                }
            })
            // Tints the third layer of the bar's progress drawable with colorPrimary; the cast
            // needs the drawable to be a LayerDrawable with at least three layers.
            val drawable = ratingBar.progressDrawable as LayerDrawable
            drawable.getDrawable(2).setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)

            txt_rate_message.text = message
            txt_rate_title.text = title

            textview_positive.setOnClickListener {
                // Example: 3 stars sends a feedback email through reportBug to app_recipient and
                // closes the dialog. 0 stars keeps it open and shows a snackbar. 5 stars falls to
                // the last branch and opens the store through showRateDialog.
                if (ratingBar.getRating() >= 1.0f && ratingBar.getRating() < 5.0f) {
                    val app_recipient: String = mContext.resources.getString(R.string.app_recipient)
                    val rate_app_feedback: String = mContext.resources.getString(R.string.rate_app_feedback)
                    reportBug(mContext, app_recipient, rate_app_feedback, "", ratingBar.getRating());
                    mAlertDialog.dismiss()
                } else if (ratingBar.getRating() == 0.0f) {
                    showSnackBar(view, "" + mContext.resources.getString(R.string.rate_app_zero_star))
                } else {
                    showRateDialog(mContext, mAlertDialog)
                    // The dialog is dismissed here even when showRateDialog was offline and left
                    // it open.
                    mAlertDialog.dismiss()
                }

            }
            textview_negative.setOnClickListener { mAlertDialog.dismiss() }
            mAlertDialog.show()
        }

        /**
         * Opens the store page only when online. It first tries the market: scheme and, if no app
         * handles it, falls back to the https Play Store page. Offline it shows offline_message as
         * a toast and leaves the dialog as it is.
         */
        fun showRateDialog(mContext: Context, mAlertDialog: android.app.AlertDialog) {
            val appPackageName: String = mContext.packageName

            if (HelperClass.check_internet(mContext)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$appPackageName")
                    mContext.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    mContext.startActivity(intent)
                }
                mAlertDialog.dismiss()
            } else {
                Toast.makeText(mContext, mContext.resources.getString(R.string.offline_message), Toast.LENGTH_LONG).show()
            }
        }

        fun shareapp(mContext: Activity) {
            // Does nothing when the activity is already finishing; otherwise it offers share_text
            // as plain text through a system chooser titled Send Via!!!.
            if (!mContext.isFinishing) {

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.resources.getString(R.string.share_text))
                sendIntent.type = "text/plain"

                mContext.startActivity(Intent.createChooser(sendIntent, "Send Via!!!"))

            }
        }
    }
}
