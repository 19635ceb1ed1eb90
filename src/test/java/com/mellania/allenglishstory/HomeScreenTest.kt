/*
 * HomeTestBase gives the home-screen tests their shared steps. It reaches the application, its
 * store_data preferences and the main looper through Robolectric, and builds each screen from the
 * intent a tap started. It also reads back what the user would see, such as snackbar text, dialogs
 * and the theme colour. HomeScreenTest runs one home-screen job per test, each starting from
 * launchHome. resetAppState runs before and after each test, so no test depends on another's
 * order.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.mellania.allenglishstory.Activitys.Favrite_storys
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.MoreApp
import com.mellania.allenglishstory.Activitys.PrivacyPolicy
import com.mellania.allenglishstory.Activitys.SplashScreen
import org.json.JSONArray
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.util.concurrent.TimeUnit

/** Steps shared by the home-screen tests: start the app as a user does, tap, read what shows. */
abstract class HomeTestBase {
    @Before @After fun reset() = resetAppState()

    /**
     * A getter, so each use returns the application of the test now running.
     */
    val app get() = RuntimeEnvironment.getApplication()
    fun prefs() = app.getSharedPreferences("store_data", Context.MODE_PRIVATE)
    fun str(id: Int): String = app.getString(id)
    fun idle() = ShadowLooper.idleMainLooper()
    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    /**
     * Consumes the intent, so a second call returns the next one or null.
     */
    fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /** Builds the screen `from` started, checking which it is. */
    fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        // Fails if nothing was started or a different screen was; setup then runs the new screen
        // up to resumed.
        val intent = next(from)!!
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Launches once; the dialogs it leaves showing. */
    fun launchPrompts(): List<Dialog> {
        val before = ShadowDialog.getShownDialogs().size
        launchHome()
        // Dialogs shown before this launch are dropped by count, and only the new ones still
        // showing are kept.
        return ShadowDialog.getShownDialogs().drop(before).filter { it.isShowing }
    }

    /** "later" for the rate-later prompt, "rate" for the rating dialog. */
    fun kinds(dialogs: List<Dialog>) = dialogs.map { if (it.findViewById<View>(R.id.textview_nothanks) != null) "later" else "rate" }

    fun tapTile(home: MainActivity, position: Int) {
        tapRow(home.findViewById(R.id.recycler)!!, position)
        // Runs what the tap posted, such as a dialog or an activity start.
        idle()
    }

    /** Opens the drawer and picks an entry, as a tap on it does. */
    fun drawerEntry(home: MainActivity, id: Int) {
        home.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
        // Flag 0 runs the item's selection listener as a tap on it would, without touching the
        // menu view.
        home.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(id, 0)
        settle(home)
    }

    /** Lets the drawer's slide run to its end: it advances on draws. */
    fun settle(home: Activity) {
        // Ten rounds of 100 ms of looper time, each followed by a draw, give the slide one second.
        idle()
        val decor = home.window.decorView
        // The bitmap is as big as the decor, and createBitmap throws on zero size, so the screen
        // must be laid out first.
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); decor.draw(canvas) }
    }

    fun drawerOpen(home: Activity) = home.findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerOpen(GravityCompat.START)
    /**
     * Visibility of the night image in the drawer's first header view.
     */
    fun nightIcon(home: Activity) = home.findViewById<NavigationView>(R.id.nav_view)!!.getHeaderView(0).findViewById<View>(R.id.night_imageView)!!.visibility
    fun nightItemChecked(home: Activity) = home.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.night_mode_option).isChecked

    /**
     * Searches the whole window from the root view; returns null when no snackbar is attached.
     */
    fun snack(root: View): String? =
        root.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun latestDialog(): Dialog = ShadowAlertDialog.getLatestAlertDialog()
    fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id)!!.text.toString()

    /**
     * Checks that the intent is a chooser and returns the intent it wraps.
     */
    fun chosen(started: Intent?): Intent {
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        return started.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    fun assertShare(started: Intent?) {
        val send = chosen(started)
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(str(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    fun submit(dialog: Dialog, stars: Float) {
        // The stars are set on the bar directly, then the positive button is tapped as a user
        // would.
        dialog.findViewById<RatingBar>(R.id.rating_bar)!!.rating = stars
        dialog.findViewById<View>(R.id.textview_positive)!!.performClick()
        idle()
    }

    fun isNight(a: Activity): Boolean {
        val tv = TypedValue()
        assertTrue(a.theme.resolveAttribute(R.attr.colorPrimary, tv, true))
        // Night mode is told apart by colorPrimary resolving to the night_statusbar colour.
        return tv.data == ContextCompat.getColor(a, R.color.night_statusbar)
    }

    /** Plays the Remote Config server: other_apps_1 lists one app with this package. */
    fun serveOtherApp(pkg: String) {
        // One other app, named Poems, with the icon and banner addresses that glideModel checks
        // later.
        val entry = JSONObject(mapOf("app_name" to "Poems", "app_desc" to "Short poems", "app_package_name" to pkg,
            "app_short_url" to "https://x.test/poems", "app_icon_url" to ICON, "app_feature_garphic" to BANNER))
        // A fresh temp file for each call, deleted when the JVM exits.
        val file = File.createTempFile("remoteconfig", ".json").apply { deleteOnExit() }
        // other_apps_1 holds its list as a JSON string, so the inner object is turned into text
        // before it is put.
        file.writeText(JSONObject().put("other_apps_1", JSONObject().put("otherapps", JSONArray().put(entry)).toString()).toString())
        System.setProperty("remoteconfig.file", file.path)
    }
    val ICON = "https://x.test/icon.png"
    val BANNER = "https://x.test/banner.png"

}

/** The home screen's jobs, each from the app's start through its own wiring. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest : HomeTestBase() {
    @Test
    fun ourAppsTileOpensMoreApp() {
        val home = launchHome().get()
        tapTile(home, 3)
        // Tile 3 is Our Apps; open checks that MoreApp is what started.
        open(home, MoreApp::class.java)
    }

    @Test
    fun rateTileOpensRateDialog() {
        // Tile 4 is Rate App; its dialog shows the title and text from resources.
        tapTile(launchHome().get(), 4)
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(str(R.string.rate_app), text(dialog, R.id.txt_rate_title))
        assertEquals(str(R.string.rate_app_desc), text(dialog, R.id.txt_rate_message))
    }

    @Test
    fun shareTileOpensShareChooser() {
        val home = launchHome().get()
        tapTile(home, 5)
        assertShare(next(home))
    }

    @Test
    fun drawerStartsOnHomeAndItsEntriesWork() {
        val home = launchHome().get()
        // Item 0 (Home) ran at start: nothing opened, drawer closed, day header.
        assertNull(next(home))
        assertFalse(drawerOpen(home))
        assertEquals(View.GONE, nightIcon(home))

        // Each entry must start its screen and close the drawer.
        for ((entry, screen) in mapOf(R.id.nav_apps to MoreApp::class.java, R.id.nav_fav to Favrite_storys::class.java)) {
            drawerEntry(home, entry)
            open(home, screen)
            assertFalse(drawerOpen(home))
        }
        drawerEntry(home, R.id.nav_thanks)
        val rate = latestDialog()
        assertTrue(rate.isShowing && rate.findViewById<View>(R.id.rating_bar) != null)
        rate.dismiss()
        drawerEntry(home, R.id.nav_share)
        assertShare(next(home))
    }

    @Test
    fun drawerHelpOpensPrivacyPolicyPage() {
        val home = launchHome().get()
        drawerEntry(home, R.id.nav_help)
        val policy = open(home, PrivacyPolicy::class.java)
        val web = policy.findViewById<WebView>(R.id.webView)!!
        val progress = policy.findViewById<View>(R.id.progress)!!
        assertEquals(str(R.string.privacy_policy_url), shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, progress.visibility)
        // Robolectric's WebView loads nothing, so the test calls onPageFinished itself; that call
        // is what hides the progress view.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun nightModeOptionSwitchesThemeEverywhere() {
        val controller = launchHome()
        assertFalse(isNight(controller.get()))
        shadowOf(controller.get()).clickMenuItem(R.id.night_mode_option)
        idle()
        val home = controller.get()
        // The switch is saved as night_mode and shows in the theme, the header image and the
        // checked menu item.
        assertTrue(prefs().getBoolean("night_mode", false))
        assertTrue(isNight(home))
        assertEquals(View.VISIBLE, nightIcon(home))
        assertTrue(nightItemChecked(home))
        val screens = mapOf(R.id.nav_apps to MoreApp::class.java, R.id.nav_fav to Favrite_storys::class.java, R.id.nav_help to PrivacyPolicy::class.java)
        for ((entry, screen) in screens) {
            drawerEntry(home, entry)
            // The screen name is the failure message, naming the screen that did not take the
            // night theme.
            assertTrue(screen.name, isNight(open(home, screen)))
        }

        // The same item turns night mode back off, clearing the preference and the check.
        shadowOf(home).clickMenuItem(R.id.night_mode_option)
        idle()
        assertFalse(prefs().getBoolean("night_mode", true))
        assertFalse(isNight(controller.get()))
        assertFalse(nightItemChecked(controller.get()))
    }

    @Test
    fun launchPromptsComeFromTheSecondAndTenthLaunch() {
        // The first launch shows nothing and the second shows the rate-later prompt. Counter 8
        // then makes the next two launches the ninth, with the prompt, and the tenth, with the
        // prompt and the rating dialog.
        assertEquals(listOf<String>(), kinds(launchPrompts()))
        assertEquals(listOf("later"), kinds(launchPrompts()))
        prefs().edit().putInt("counter", 8).commit()
        assertEquals(listOf("later"), kinds(launchPrompts()))
        assertEquals(listOf("later", "rate"), kinds(launchPrompts()))
    }

    @Test
    fun backOnlineShowsExitDialogWithAnotherApp() {
        serveOtherApp("com.example.poems")
        val home = launchHome().get()
        home.onBackPressed()
        idle()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        // Name, description, icon and banner come from the entry that serveOtherApp served.
        assertEquals("Poems", text(dialog, R.id.exit_text_view_app_name))
        assertEquals("Short poems", text(dialog, R.id.exit_text_view_app_desc))
        assertEquals(ICON, glideModel(dialog.findViewById(R.id.exit_image_icon)!!))
        assertEquals(BANNER, glideModel(dialog.findViewById(R.id.exit_big_image)!!))
        // Once loaded, the progress view is hidden and the install button is shown.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.exit_progress)!!.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.exit_btnInstall)!!.visibility)

        dialog.findViewById<View>(R.id.exit)!!.performClick()
        // The exit button ends the process; ShadowProcess records the kill for this pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun backOfflinePressTwiceToLeave() {
        offline()
        val home = launchHome().get()
        home.onBackPressed()
        idle()
        // Offline, the first back shows a snackbar and keeps the home screen open; the second,
        // straight after, finishes it.
        assertEquals(str(R.string.txt_press_again_to_exit), snack(home.window.decorView))
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** The address Glide was asked to load into this view. */
    private fun glideModel(v: ImageView): Any? {
        // Glide keeps its request in this view tag; null means Glide was never given the view.
        val request = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) ?: return null
        // model is a private field of the request, read by reflection; it holds what load() was
        // given.
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }
}
