/*
 * Tests the app's push-notification handler, the daily alarm reminder, the interstitial, banner,
 * native and app-open ads, and the Play in-app update flow under Robolectric. Each test builds the
 * activities it needs with Robolectric controllers and runs the main looper with ShadowLooper so
 * that posted work and ad callbacks happen. It then reads started intents, dialogs, notifications
 * and private fields through shadows and reflection. resetAppState runs before and after every
 * test, so each one starts from the same state. StandInAds.setFill switches ad loads between
 * filled and unfilled, and the PlayStoreWithUpdate shadow lets one test supply its own
 * AppUpdateManager.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.StandInAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.R as MaterialR
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallException
import com.google.firebase.analytics.FirebaseAnalytics
import com.mellania.allenglishstory.Activitys.Category
import com.mellania.allenglishstory.Activitys.Category_list
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.Share_thanks
import com.mellania.allenglishstory.Activitys.SplashScreen
import com.mellania.allenglishstory.Activitys.Story
import com.mellania.allenglishstory.Notification.ExampleNotificationOpenedHandler
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Push actions, the daily reminder, the ads and the in-app update. */
@RunWith(RobolectricTestRunner::class)
class NotificationsAndAdsTest {
    /**
     * The application of the current Robolectric run; the alarm and notification services are read
     * from it.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before @After fun reset() = resetAppState()

    @Test
    fun firebaseAnalyticsIsCreatedAtAppStart() {
        // The is-check is also false for null, so this single assertion proves both that the field
        // was set and that it holds the expected type.
        assertTrue(field(app, "mFirebaseAnalytics") is FirebaseAnalytics)
    }

    @Test
    fun notificationOpenedWithDataMakesHomeShowTheRateDialogAtNextStart() {
        // OneSignal keeps its opened handler in a static field, so field() is given a null owner
        // and the class to search explicitly.
        val handler = field(null, "notificationOpenedHandler", OneSignal::class.java)
        assertTrue(handler is ExampleNotificationOpenedHandler)

        (handler as OneSignal.OSNotificationOpenedHandler).notificationOpened(
            opened(JSONObject().put("type", "rate").put("title", "Enjoying the stories?")))
        // The effect is not checked when the handler returns but on the next home start, where the
        // rate dialog has to show.
        launchHome()

        // getLatestAlertDialog returns the most recently created AlertDialog, so this is the
        // dialog home opened on start.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.rate_app), dialog.findViewById<TextView>(R.id.txt_rate_title).text.toString())
    }

    @Test
    fun splashSchedulesThe20hReminderWhichPostsANotificationThatOpensTheApp() {
        Robolectric.buildActivity(SplashScreen::class.java, launcher()).setup()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // single() throws if the splash scheduled no alarm or more than one, so one start must
        // schedule exactly one repeating alarm.
        val alarm = alarms.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // Calendar.getInstance uses the default time zone, so the alarm must trigger at 20:00
        // local time and then repeat daily.
        assertEquals(listOf(20, 0), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The request code of the alarm's PendingIntent is pinned to 99; PendingIntents with
        // different request codes are distinct, so a change would leave an older alarm in place.
        assertEquals(99, shadowOf(alarm.operation).requestCode)

        // Firing the alarm sends its PendingIntent; idling the looper lets the receiver run and
        // post the notification.
        alarms.fireAlarm(alarm)
        ShadowLooper.idleMainLooper()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.reminder_text), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Sending the content intent stands for the user tapping the notification; the splash it
        // starts is then set up to show that it starts without error.
        posted.contentIntent.send()
        ShadowLooper.idleMainLooper()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, open.component!!.className)
        Robolectric.buildActivity(SplashScreen::class.java, open).setup()
    }

    @Test
    fun fourthCategoryTapShowsTheInterstitialThenOpensTheStoryList() {
        // With fill on, the fourth counted tap has an interstitial to show.
        StandInAds.setFill(true)
        val category = Robolectric.buildActivity(Category::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val rows = category.findViewById<RecyclerView>(R.id.category_recycler)
        // Each of the first three taps opens the list at once; nextStartedActivity pops the
        // intent, so every round sees only its own.
        repeat(3) {
            tapRow(rows, 1)
            assertEquals(Category_list::class.java.name, shadowOf(category).nextStartedActivity.component!!.className)
        }
        // The fourth tap shows a loading dialog and holds back navigation, so no activity has
        // started yet.
        tapRow(rows, 1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(category).nextStartedActivity)

        // Idling lets the ad show and close; the dialog is then gone and the list starts. Row 1 is
        // the second category, so the list's title must read Arabian Nights Stories.
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val next = shadowOf(category).nextStartedActivity
        assertEquals(Category_list::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(Category_list::class.java, next).setup().get()
        assertEquals("Arabian Nights Stories", list.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun fourthCategoryTapWithoutFillClosesTheLoadingDialogAndStillOpensTheStoryList() {
        val category = Robolectric.buildActivity(Category::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // CLICK_COUNT is set to 3 so that this single tap counts as the fourth, the one that tries
        // an interstitial; fill stays off here.
        HelperClass.CLICK_COUNT = 3
        tapRow(category.findViewById(R.id.category_recycler), 0)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(category).nextStartedActivity)

        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(Category_list::class.java.name, shadowOf(category).nextStartedActivity.component!!.className)
        // Category itself is not finished after it starts the list.
        assertFalse(category.isFinishing)
    }

    @Test
    fun shareThanksBackReturnsToTheStoryWithOrWithoutAFilledAd() {
        // Writes the store_data values that Story reads when it is set up.
        storyPrefs()
        val story = Robolectric.buildActivity(Story::class.java).setup().get()
        story.findViewById<View>(R.id.fab).performClick()
        val intent = shadowOf(story).nextStartedActivity
        // Both ad outcomes reuse the same share intent, and each round builds a fresh
        // Share_thanks, which starts the chooser on setup.
        for (fill in listOf(false, true)) {
            StandInAds.setFill(fill)
            val share = Robolectric.buildActivity(Share_thanks::class.java, intent).setup().get()
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).nextStartedActivity.action)

            // Back shows a dialog with or without fill; once the looper runs, it closes, Story
            // starts and Share_thanks finishes.
            share.onBackPressed()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            ShadowLooper.idleMainLooper()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(Story::class.java.name, shadowOf(share).nextStartedActivity.component!!.className)
            assertTrue(share.isFinishing)
        }
    }

    @Test
    fun splashShowsAFilledInterstitialThenOpensHomeOnce() {
        StandInAds.setFill(true)
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launcher()).setup().get()
        // Three seconds of looper time are enough for the filled ad to show and close, so home
        // opens; five more seconds prove no second start follows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)

        // An ad that answers only after the 6 s fallback opened home is not shown, so home opens once.
        val late = Robolectric.buildActivity(SplashScreen::class.java, launcher()).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7))  // the clock moves on; the timer runs before the ad answers
        ShadowLooper.idleMainLooper()
        // Home opens once, from the fallback timer; the extra five seconds show that the late ad
        // starts nothing further.
        assertEquals(MainActivity::class.java.name, shadowOf(late).nextStartedActivity.component!!.className)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(shadowOf(late).nextStartedActivity)
    }

    @Test
    fun homeHidesBannerAndNativePlacesWithoutFillAndShowsFilledAds() {
        // Without fill, the banner, the native card and the drawer ad slot are each GONE rather
        // than left empty on screen.
        val empty = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        for (id in listOf(R.id.ad_view_container, R.id.big_native_card, R.id.framelayout_drawer_ads)) {
            assertEquals(View.GONE, empty.findViewById<View>(id).visibility)
        }

        StandInAds.setFill(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val banner = home.findViewById<ViewGroup>(R.id.ad_view_container)
        assertEquals(View.VISIBLE, banner.visibility)
        // A filled banner is an AdView inside the container, and its first child is a TextView
        // reading Ad.
        assertEquals("Ad", ((banner.getChildAt(0) as AdView).getChildAt(0) as TextView).text.toString())
        for (id in listOf(R.id.big_native_card, R.id.framelayout_drawer_ads)) {
            val place = home.findViewById<ViewGroup>(id)
            assertEquals(View.VISIBLE, place.visibility)
            // The native ad view is the last child of its slot, so it sits after any views the
            // layout already holds.
            val ad = place.getChildAt(place.childCount - 1) as NativeAdView
            assertEquals("Test ad", (ad.headlineView as TextView).text.toString())
        }
    }

    @Test
    fun appOpenAdLoadsAtStartAndShowsWhenTheAppComesBackToTheForeground() {
        // The app-open manager is a private field of the Application, read by reflection.
        val manager = field(app, "appOpenManager")!!
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertNull(field(manager, "appOpenAd"))          // no fill: nothing to show, the app goes on

        StandInAds.setFill(true)
        // Going to the background and back with fill loads an ad; it is not shown yet, so it has
        // no content callback.
        home.pause().stop().restart().resume()
        ShadowLooper.idleMainLooper()
        val loaded = field(manager, "appOpenAd") as AppOpenAd
        assertNull(loaded.fullScreenContentCallback)

        home.pause().stop().restart().resume()
        // A content callback is set only once the ad is shown, which here happens on the second
        // return to the foreground.
        assertNotNull(loaded.fullScreenContentCallback)   // shown on the activity that came back
        ShadowLooper.idleMainLooper()
        assertNotSame(loaded, field(manager, "appOpenAd")) // closed, and the next one is loaded
    }

    @Test
    fun inAppUpdateCheckOnEveryResumeOffersNothingWithoutPlayStore() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        ShadowLooper.idleMainLooper()
        // The task from the update check on the first resume.
        val first = home.appUpdateInfoTask!!
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        // Each resume starts a new check, so the field now holds a different task.
        assertNotSame(first, home.appUpdateInfoTask)
        assertTrue(first.exception is InstallException)   // "Play Store not found": no update to offer
        assertNull(shadowOf(home).nextStartedActivity)
        // No snackbar text view exists in the window, so no restart was offered.
        assertNull(home.window.decorView.findViewById<View>(MaterialR.id.snackbar_text))
        assertFalse(home.isFinishing)
    }

    @Test
    @Config(shadows = [PlayStoreWithUpdate::class])
    fun aDeclinedUpdateIsNotOfferedAgainAndADownloadedOneOffersARestart() {
        // The fake manager reports an update with available version code 46, so home's check finds
        // one and opens its confirmation dialog.
        val store = FakeAppUpdateManager(app).apply { setUpdateAvailable(46) }
        // Must be assigned before the activity is built, because the shadowed factory returns this
        // field from create.
        PlayStoreWithUpdate.manager = store
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(store.isConfirmationDialogVisible)
        store.userRejectsUpdate()
        // The cancellation reaches home as an activity result with request code 1212, the code
        // under which it treats the update as declined.
        shadowOf(controller.get()).callOnActivityResult(1212, Activity.RESULT_CANCELED, null)
        // On the next resume the declined update must not raise the confirmation dialog again.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        assertFalse("declined: not offered again", store.isConfirmationDialogVisible)

        // A second home gets the same manager; accepting, starting and completing the download
        // leaves an update downloaded, and the next resume offers a restart in a snackbar instead
        // of the dialog.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        store.userAcceptsUpdate(); store.downloadStarts(); store.downloadCompletes()
        home.pause().resume()
        ShadowLooper.idleMainLooper()
        assertFalse(store.isConfirmationDialogVisible)
        val snackbar = home.get().window.decorView.findViewById<TextView>(MaterialR.id.snackbar_text)
        assertEquals("An update has just been downloaded.", snackbar.text.toString())
    }

    /**
     * The package's launch intent, so the splash gets the same action and category as a start from
     * the launcher.
     */
    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /**
     * Mode 0 is MODE_PRIVATE; commit writes synchronously, so the values are there when Story is
     * set up.
     */
    private fun storyPrefs() = app.getSharedPreferences("store_data", 0).edit()
        .putInt("Set", 1).putInt("storyview_pos", 0).putBoolean("cat_storyview", true).commit()

    companion object {
        // Builds a OneSignal opened result with the given additional data and launch URL and an
        // action of type Opened.
        fun opened(data: JSONObject?, url: String? = null) = OSNotificationOpenedResult(
            OSNotification.OSNotificationBuilder().setAdditionalData(data).setLaunchURL(url).build(),
            OSNotificationAction(OSNotificationAction.ActionType.Opened, null))

        // cls defaults to the owner's runtime class; a static field needs a null owner with cls
        // given. getDeclaredField searches only cls itself, so a field declared in a superclass is
        // not found.
        fun field(owner: Any?, name: String, cls: Class<*> = owner!!.javaClass): Any? =
            cls.getDeclaredField(name).apply { isAccessible = true }.get(owner)
    }
}

/** Plays the Play Store for the in-app update: the app's AppUpdateManagerFactory hands out [manager]. */
@Implements(AppUpdateManagerFactory::class)
class PlayStoreWithUpdate {
    companion object {
        /**
         * lateinit, so a test has to assign it before the factory is called, or reading it throws.
         */
        lateinit var manager: AppUpdateManager

        /**
         * Takes the place of AppUpdateManagerFactory.create while this shadow is active; the
         * context is ignored and every call returns the same manager.
         */
        @Implementation @JvmStatic
        fun create(context: Context): AppUpdateManager = manager
    }
}
