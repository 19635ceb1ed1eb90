/*
 * Drives each Remote Config job through the app the way a user meets it, and checks what shows on
 * screen and what gets started. Each test first writes the values it wants with server. It then
 * goes through launchHome (splash, then home) or a tapped row, and reads views, dialogs, the next
 * started activity and the store_data preferences. The top-level helpers at the end build those
 * values and find and press dialogs, and RemoteConfigParsingTest uses them too. resetAppState runs
 * before and after every test, so no server file, ad fill or companion state carries from one test
 * into the next.
 */
package com.mellania.allenglishstory

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.StandInAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.MoreApp
import com.mellania.allenglishstory.Activitys.SplashScreen
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The jobs fed by Remote Config, each met the way a user meets it: launch, home screen, tap. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigJobsTest {
    /**
     * Holds the server file and the icon image, and JUnit deletes the folder after each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * store_data is opened in private mode (0) and holds the launch counter, the closed-banner
     * keys and the showads value that these tests seed and read.
     */
    private val prefs get() = app.getSharedPreferences("store_data", 0)

    /**
     * One function serves both hooks, so each test starts and ends with the JVM-wide state
     * cleared.
     */
    @Before @After fun reset() = resetAppState()

    @Test
    fun ourAppsTileListsOtherAppsAndATapOpensTheStorePage() {
        // An 8 by 8 PNG on disk gives the entry an icon through a file URI, so loading the icon
        // needs no network.
        val icon = File(tmp.root, "icon.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        tmp.server("other_apps_1" to list("otherapps", otherApp("Word Quiz", "com.other.quiz", icon.toURI().toString())))
        val home = launchHome().get()

        // tapRow sends a down and an up touch at the row's centre, so the app's touch listener
        // handles it as it would a finger.
        tapRow(home.findViewById(R.id.recycler), 3) // "Our Apps"
        // The intent that home started is replayed into MoreApp, so the screen gets exactly what
        // home sent it.
        val more = Robolectric.buildActivity(MoreApp::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Running the queued main-looper work lets the fetched list reach the grid before the
        // checks.
        ShadowLooper.idleMainLooper()

        assertEquals(View.GONE, more.findViewById<ProgressBar>(R.id.progress_bar).visibility)
        val grid = more.findViewById<GridView>(R.id.grid_view)
        assertEquals(View.VISIBLE, grid.visibility)
        // The adapter builds cell 0 directly, which is the view the grid would show for the first
        // entry.
        val cell = grid.adapter.getView(0, null, grid)
        assertEquals("Word Quiz", cell.findViewById<TextView>(R.id.text_view_app_name).text.toString())
        assertEquals("Quizzes with words", cell.findViewById<TextView>(R.id.text_view_app_desc).text.toString())
        val iconView = cell.findViewById<ImageView>(R.id.image_icon)
        // The icon appears later than the text, so waitFor polls for up to five seconds instead of
        // checking once.
        waitFor { iconView.drawable != null }

        // With nothing installed under com.other.quiz, the intent's data is the store URI built
        // from app_package_name.
        cell.performClick() // not installed: the store page
        assertEquals("market://details?id=com.other.quiz", shadowOf(more).nextStartedActivity.dataString)
    }

    @Test
    fun homeBannersShowInTheirColoursAndRateShareAndCloseWork() {
        // Banners need the counter to reach 3, and the splash in launchHome adds one to the stored
        // 2.
        prefs.edit().putInt("counter", 2).commit() // this launch is the 3rd
        // The arguments are id, type, text, background colour, text colour and last_modified_date,
        // and the type decides what a tap on the text does.
        val enjoy = banner("5", "rate", "Enjoying the stories?", "#FF0000", "#00FF00", "2024-01-01")
        val tell = banner("6", "share", "Tell a friend", "#0000FF", "#FFFFFF", "2024-01-01")
        tmp.server("banner_data_1" to list("banner_data", enjoy, tell))
        val home = launchHome().get()
        val banners = home.findViewById<RecyclerView>(R.id.banner_add)
        assertEquals(2, banners.childCount)
        val text = banners.getChildAt(0).findViewById<TextView>(R.id.textData)
        assertEquals("Enjoying the stories?", text.text.toString())
        // The colours become opaque ARGB ints: text_color #00FF00 is 0xFF00FF00 on the text, and
        // banner_color #FF0000 is 0xFFFF0000 as the row background.
        assertEquals(0xFF00FF00.toInt(), text.currentTextColor)
        assertEquals(0xFFFF0000.toInt(), (banners.getChildAt(0).background as ColorDrawable).color)

        text.performClick()
        // The rate banner raises the app's rate dialog rather than an intent, so the test finds it
        // as the latest alert dialog.
        val rate = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.rate_app), rate.findViewById<TextView>(R.id.txt_rate_title).text.toString())
        rate.dismiss()

        banners.getChildAt(1).findViewById<TextView>(R.id.textData).performClick()
        // The share banner starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // Closing asks first, and only the positive button removes the banner.
        banners.getChildAt(0).findViewById<View>(R.id.btn_close).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.dialogmsg), shadowOf(ask).message.toString())
        click(ask, DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Tell a friend"), bannerTexts(home))
        // Confirming stores two keys for id 5: the closed flag, and the banner's
        // last_modified_date under the bare id, which later launches compare against.
        assertTrue(prefs.getBoolean(HelperClass.IS_BANNER_CLOSED + "5", false))
        assertEquals("2024-01-01", prefs.getString("5", null))

        // Next launch, dates unchanged and the closed banner listed last: it stays closed.
        tmp.server("banner_data_1" to list("banner_data", tell, enjoy))
        // Swapping the order shows that the closed state follows the id, not the banner's place in
        // the list.
        assertEquals(listOf("Tell a friend"), bannerTexts(launchHome().get()))
        // A new date reopens it; a banner sent with multi_enable "0" never shows.
        tmp.server("banner_data_1" to list("banner_data", enjoy + ("last_modified_date" to "2024-02-01"), tell,
            banner("9", "rate", "Hidden", "#000000", "#FFFFFF", "2024-01-01") + ("multi_enable" to "0")))
        // Adding the pair to enjoy replaces its date, so the stored date no longer matches and id
        // 5 shows again, while id 9 stays out of the list.
        assertEquals(listOf("Enjoying the stories?", "Tell a friend"), bannerTexts(launchHome().get()))
        // With a default of true, this passes only if the flag was written back as false, not
        // merely left unset.
        assertFalse(prefs.getBoolean(HelperClass.IS_BANNER_CLOSED + "5", true))
    }

    /**
     * Reads the text of each banner row in child order.
     */
    private fun bannerTexts(home: MainActivity) = home.findViewById<RecyclerView>(R.id.banner_add).let { banners ->
        (0 until banners.childCount).map { banners.getChildAt(it).findViewById<TextView>(R.id.textData).text.toString() }
    }

    @Test
    fun updateAbove45AsksUpdateOrCancelAndUpdateOpensTheStorePage() {
        // version_code 46 with update_type 1 gives the prompt with Cancel, while type 2 in the
        // parsing tests offers Exit instead.
        tmp.server("update_1" to list("update", update("46", "1")))
        val home = launchHome().get()

        // alertTitled returns null when no showing dialog has that title, so the !! makes a
        // missing prompt fail here.
        val prompt = alertTitled("New version")!!
        assertEquals("Please update", shadowOf(prompt).message.toString())
        assertEquals("Cancel", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        click(prompt, DialogInterface.BUTTON_POSITIVE)
        // Update sends the store URI for the app's own package name.
        assertEquals("market://details?id=${app.packageName}", shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun transferPromptShowsEachEnabledEntryAndInstallOpensItsLink() {
        // Only the entry with enable 1 raises a prompt, and the second entry checks that enable 0
        // is skipped.
        tmp.server("transfer_1" to list("transfer",
            transfer("1", "We moved", "Get our new app", "https://example.com/new"),
            transfer("0", "Old notice", "Not shown", "https://example.com/old")))
        val home = launchHome().get()

        assertNull(alertTitled("Old notice"))
        val prompt = alertTitled("We moved")!!
        assertEquals("Get our new app", shadowOf(prompt).message.toString())
        click(prompt, DialogInterface.BUTTON_POSITIVE)
        // Install puts the entry's link in the started intent's data.
        assertEquals("https://example.com/new", shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun showadsTwoFromTheSplashHidesTheHomeBigNativeCard() {
        StandInAds.setFill(true) // the card would show with an ad
        // showads is a plain JSON object, not a list, and the splash stores its number under
        // HelperClass.SHOWADS before home opens.
        tmp.server("showads_1" to """{"showads":2}""")
        val home = launchHome().get()

        assertEquals(2, prefs.getInt(HelperClass.SHOWADS, 1))
        // With showads 2, the home big native card stays hidden even though an ad would fill it.
        assertEquals(View.GONE, home.findViewById<View>(R.id.big_native_card).visibility)
    }

    /**
     * Polls the condition for at most 5000 ms, running main-looper tasks between tries, and the
     * final assert fails the test if the condition never held.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}

// ---- shared with RemoteConfigParsingTest: the server's values and the dialogs they raise ----

internal fun TemporaryFolder.server(vararg values: Pair<String, String>) {
    // Each call overwrites the same file, so a later call within one test replaces every earlier
    // value, not just the keys it names.
    val file = File(root, "server.json")
    // Every value is a string, so the output of list ends up as JSON text inside the file's JSON
    // object.
    file.writeText(JSONObject(mapOf(*values)).toString())
    // The path is published under FirebaseRemoteConfig.FILE_PROPERTY, which resetAppState clears
    // again.
    System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
}

/**
 * Builds the text of an object holding one array under key: for example, list("update", m) gives
 * {"update":[{…m…}]}.
 */
internal fun list(key: String, vararg items: Map<String, String>) =
    JSONObject().put(key, JSONArray(items.map { JSONObject(it) })).toString()

/**
 * The keys keep the server's spelling, app_feature_garphic included, and the same icon fills both
 * image fields.
 */
internal fun otherApp(name: String, pkg: String, icon: String) = mapOf("app_name" to name,
    "app_desc" to "Quizzes with words", "app_package_name" to pkg, "app_short_url" to "https://example.com/q",
    "app_icon_url" to icon, "app_feature_garphic" to icon)

/**
 * Defaults to multi_enable 1, which the tests show a banner needs in order to appear; tests
 * replace a key with map plus or drop one with map minus to build the incomplete cases.
 */
internal fun banner(id: String, type: String, text: String, colour: String, textColour: String, date: String) =
    mapOf("id" to id, "type" to type, "user" to "all", "multi_enable" to "1", "is_banner" to "1",
        "banner_text" to text, "image_url" to "", "redirection" to "", "link" to "",
        "banner_color" to colour, "text_color" to textColour, "last_modified_date" to date)

internal fun update(version: String, type: String) = mapOf("version_code" to version,
    "update_type" to type, "update_title" to "New version", "update_text" to "Please update")

internal fun transfer(enable: String, title: String, text: String, link: String) =
    mapOf("enable" to enable, "transfer_title" to title, "transfer_text" to text, "link" to link)

/**
 * Searches every dialog Robolectric has seen shown, keeps those still showing with this title, and
 * returns null both when none matches and when more than one does.
 */
internal fun alertTitled(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
    .singleOrNull { it.isShowing && shadowOf(it).title?.toString() == title }

internal fun click(dialog: AlertDialog, button: Int) {
    // Presses the button as a view click, then runs one second of main-looper work, so a dismissal
    // or a started activity is visible to the next assertion.
    dialog.getButton(button).performClick()
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
}
