/*
 * Robolectric tests that call the OneSignal notification-opened handler directly. They then check
 * the flags it writes to the store_data preferences and what the home screen does with them on its
 * next start. The ad-flow tests set HelperClass.CLICK_COUNT to 3 so the next click is the fourth.
 * afterFourthClick checks that the screen waits behind a loading dialog until the looper runs,
 * then returns the intent it started. reset clears app state before and after every test, so flags
 * and counters do not carry between tests.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.StandInAds
import com.mellania.allenglishstory.Activitys.Category
import com.mellania.allenglishstory.Activitys.Category_list
import com.mellania.allenglishstory.Activitys.Fav_Story
import com.mellania.allenglishstory.Activitys.Favrite_storys
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.Quick_read
import com.mellania.allenglishstory.Activitys.Story
import com.mellania.allenglishstory.NotificationsAndAdsTest.Companion.field
import com.mellania.allenglishstory.NotificationsAndAdsTest.Companion.opened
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The notification handler's branches and where callIntent sends each screen after its ad. */
@RunWith(RobolectricTestRunner::class)
class AdsFlowRulesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs by lazy { app.getSharedPreferences("store_data", 0) }
    /**
     * Read from OneSignal's notificationOpenedHandler field, so the tests call the handler object
     * OneSignal holds.
     */
    private val handler by lazy {
        field(null, "notificationOpenedHandler", OneSignal::class.java) as OneSignal.OSNotificationOpenedHandler
    }

    @Before @After fun reset() = resetAppState()

    @Test
    fun shareAndMessageNotificationsAreKeptAndHomeActsOnEachOnce() {
        // A share notification stores its type; the next home start opens a chooser with the share
        // text and clears the flag.
        handler.notificationOpened(opened(JSONObject().put("type", "share").put("title", "Share us")))
        assertEquals("share", prefs.getString(HelperClass.IS_FROM_NOTIFICATION_type, null))
        val shareHome = startHome()
        val chooser = shadowOf(shareHome).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT))
        // The default is true, so this passes only if the flag was written as false.
        assertFalse(prefs.getBoolean(HelperClass.IS_FROM_NOTIFICATION, true))

        handler.notificationOpened(opened(JSONObject().put("type", "message").put("title", "New stories today")))
        startHome()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("New stories today", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        dialog.dismiss()
        startHome()                                     // acted on once: the next start shows nothing
        // Identity check: the latest dialog is still the dismissed one, so the third start made no
        // new dialog.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun notificationWithoutDataOpensItsLaunchUrl() {
        // With no additional data, the launch URL opens as ACTION_VIEW from the application, and
        // nothing is stored for the home screen.
        handler.notificationOpened(opened(null, "https://example.com/new-story"))
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://example.com/new-story"), view.data)
        assertFalse(prefs.getBoolean(HelperClass.IS_FROM_NOTIFICATION, false))
    }

    @Test
    fun notificationsWithoutTypeTitleOrUrlOpenWithoutACrash() {
        handler.notificationOpened(opened(JSONObject().put("title", "No type")))   // first after the app starts
        assertFalse(prefs.getBoolean(HelperClass.IS_FROM_NOTIFICATION, false))

        resetAppState()                                                             // the app starts again
        // A message notification with no title still sets the flag, storing an empty message.
        handler.notificationOpened(opened(JSONObject().put("type", "message")))
        assertTrue(prefs.getBoolean(HelperClass.IS_FROM_NOTIFICATION, false))
        assertEquals("", prefs.getString(HelperClass.IS_FROM_NOTIFICATION_MESSAGE, null))

        handler.notificationOpened(opened(null))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun afterAFilledAdOnTheFourthClickEachScreenGoesWhereItsFlagSays() {
        // StandInAds.setFill(true) makes the ads load, so each fourth click shows one before
        // moving on.
        StandInAds.setFill(true)
        val category = start(Category::class.java)
        assertNull(afterFourthClick(category))
        assertTrue(category.isFinishing)                                            // main_activity

        // story_pos is set before Category_list starts. Its back leads to Category, and a tap on
        // its first row leads to Story.
        prefs.edit().putInt("story_pos", 1).commit()
        assertEquals(Category::class.java.name, afterFourthClick(start(Category_list::class.java))?.component?.className)
        val toStory = afterFourthClick(start(Category_list::class.java)) {
            tapRow(it.findViewById(R.id.category_list_recycler), 0)                // story_screen
        }!!
        // Story is built from the intent the list started, so it gets that intent's extras; its
        // back leads to Category_list.
        val story = Robolectric.buildActivity(Story::class.java, toStory).setup().get()
        assertEquals(Category_list::class.java.name, afterFourthClick(story)?.component?.className)

        // With fav_storyview true and cat_storyview false, Fav_Story's back leads to
        // Favrite_storys, and Quick_read's back leads to MainActivity.
        prefs.edit().putBoolean("cat_storyview", false).putBoolean("fav_storyview", true).commit()
        assertEquals(Favrite_storys::class.java.name, afterFourthClick(start(Fav_Story::class.java))?.component?.className)
        assertEquals(MainActivity::class.java.name, afterFourthClick(start(Quick_read::class.java))?.component?.className)
    }

    @Test
    fun offlineTheFourthCategoryTapOpensTheListWithoutAnAd() {
        val category = start(Category::class.java)
        // The network goes away only after the screen has started, so only the tap sees it
        // offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        HelperClass.CLICK_COUNT = 3
        tapRow(category.findViewById(R.id.category_recycler), 0)
        assertNull(ShadowDialog.getLatestDialog())
        // No dialog was ever shown and the list started at once: offline, the fourth tap skips the
        // ad.
        assertEquals(Category_list::class.java.name, shadowOf(category).nextStartedActivity.component!!.className)
    }

    /**
     * setup runs the activity up to resumed; the idle then runs what it posted to the main looper.
     */
    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls).setup().get().also { ShadowLooper.idleMainLooper() }

    private fun startHome() = start(MainActivity::class.java)

    /** Makes the given click the fourth; checks the loading dialog, then lets the ad show and close. */
    private fun afterFourthClick(
        screen: Activity,
        click: (Activity) -> Unit = { it.findViewById<View>(R.id.toolbar_back).performClick() },
    ): Intent? {
        HelperClass.CLICK_COUNT = 3
        click(screen)
        // While the ad loads, the screen shows a dialog and has neither finished nor started
        // anything.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).peekNextStartedActivity())
        // Running the looper lets the ad load, show and close, after which the dialog is gone and
        // the screen moves on.
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Consumes the started intent; it is null when the screen only finished, as Category does.
        return shadowOf(screen).nextStartedActivity
    }
}
