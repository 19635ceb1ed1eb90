/*
 * Covers the branches beneath the Remote Config jobs: installed versus missing apps, empty,
 * malformed or incomplete values, no network, launch counts, update types and how showads is kept.
 * Unlike the jobs tests, most cases open an activity directly with start, which skips the splash,
 * so the launch counter and showads are read as stored. Values go in through server, and dialogs
 * are found with alertTitled and pressed with click, both from RemoteConfigJobsTest.kt.
 * resetAppState clears shared state before and after each test.
 */
package com.mellania.allenglishstory

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.view.View
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.StandInAds
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.MoreApp
import com.mellania.allenglishstory.Activitys.SplashScreen
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The rules, branches and error paths the Remote Config jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigParsingTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("store_data", 0)

    @Before @After fun reset() = resetAppState()

    @Test
    fun otherAppTapOpensTheInstalledAppElseToastsWhenNothingCanOpenIt() {
        val launcher = ComponentName("com.other.reader", "com.other.reader.Main")
        // Registers the package with a launcher activity, so the app finds it installed and its
        // launch intent resolves to that component.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = launcher.packageName })
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // The second entry's package is never installed, so tapping it takes the store branch.
        tmp.server("other_apps_1" to list("otherapps", otherApp("Reader", launcher.packageName, ""), otherApp("Gone", "com.other.gone", "")))
        val more = start(MoreApp::class.java)
        val grid = more.findViewById<GridView>(R.id.grid_view)

        grid.adapter.getView(0, null, grid).performClick()
        assertEquals(launcher, shadowOf(more).nextStartedActivity.component)

        // checkActivities(true) makes starting an intent that no activity resolves fail, so the
        // store intent fails and the app falls back to its toast.
        shadowOf(app).checkActivities(true) // no store app either
        grid.adapter.getView(1, null, grid).performClick()
        assertEquals("Application Not Available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherAppsEmptyMalformedOrIncompleteOnlyHideTheProgressBar() {
        // Map minus drops app_short_url, giving an entry that lacks one field.
        val incomplete = list("otherapps", otherApp("Reader", "com.other.reader", "") - "app_short_url")
        for (value in listOf("""{"otherapps":[]}""", "not json", incomplete)) {
            tmp.server("other_apps_1" to value)
            val more = start(MoreApp::class.java)
            // The value serves as the assertion message, so a failure names its case, and in all
            // three cases loading ends with the grid hidden.
            assertEquals(value, View.GONE, more.findViewById<ProgressBar>(R.id.progress_bar).visibility)
            assertEquals(value, View.GONE, more.findViewById<GridView>(R.id.grid_view).visibility)
        }
    }

    @Test
    fun otherAppsOfflineShowsTheSnackbarAndKeepsLoading() {
        tmp.server("other_apps_1" to list("otherapps", otherApp("Reader", "com.other.reader", "")))
        // A null active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val more = start(MoreApp::class.java)
        // The text is compared exactly as the app spells it.
        assertEquals("Internet connection is not avilable!", snackbarText(more))
        // Offline, the progress bar stays visible and the grid is never shown.
        assertEquals(View.VISIBLE, more.findViewById<ProgressBar>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, more.findViewById<GridView>(R.id.grid_view).visibility)
    }

    @Test
    fun bannersWaitForTheThirdLaunchAndAConnection() {
        tmp.server("banner_data_1" to list("banner_data", banner("7", "rate", "Hi", "#000000", "#FFFFFF", "d1")))
        // start skips the splash, so home reads the stored 2 and shows no banner, whereas the jobs
        // test reaches 3 through launchHome.
        prefs.edit().putInt("counter", 2).commit()
        assertEquals(0, banners(start(MainActivity::class.java)))
        prefs.edit().putInt("counter", 3).commit()
        // Counter 3 alone is not enough: with no network, the banners stay empty too.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(0, banners(start(MainActivity::class.java)))
    }

    @Test
    fun updateType2OffersExitWhileOldVersionsAndOtherTypesPromptNothing() {
        // Neither version 45 with type 1 nor version 46 with type 3 raises a prompt.
        tmp.server("update_1" to list("update", update("45", "1"), update("46", "3")))
        start(MainActivity::class.java)
        assertNull(alertTitled("New version"))

        tmp.server("update_1" to list("update", update("47", "2")))
        val home = start(MainActivity::class.java)
        val prompt = alertTitled("New version")!!
        // Type 2 labels the positive button Update and the negative button Exit.
        assertEquals("Update", prompt.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        click(prompt, DialogInterface.BUTTON_NEGATIVE) // "Exit"
        // Exit finishes home.
        assertTrue(home.isFinishing)
    }

    @Test
    fun incompleteOrMalformedBannerUpdateAndTransferValuesShowNothing() {
        // Counter 3 meets the banner rule, so the zero banners below come from the values alone,
        // and NoThanks is stored true as well.
        prefs.edit().putInt("counter", 3).putBoolean("NoThanks", true).commit()
        // Each value lacks one key its entry needs: link, update_text and link.
        val incomplete = arrayOf(
            "banner_data_1" to list("banner_data", banner("7", "rate", "Hi", "#000000", "#FFFFFF", "d1") - "link"),
            "update_1" to list("update", update("46", "1") - "update_text"),
            "transfer_1" to list("transfer", transfer("1", "We moved", "Get it", "https://example.com") - "link"))
        // The second round sends "not json" under the same three keys.
        for (values in listOf(incomplete, incomplete.map { it.first to "not json" }.toTypedArray())) {
            tmp.server(*values)
            val home = start(MainActivity::class.java)
            assertEquals(0, banners(home))
            // No dialog may still be showing, which covers both the update prompt and the transfer
            // prompt.
            assertEquals(emptyList<Any>(), ShadowDialog.getShownDialogs().filter { it.isShowing })
        }
    }

    @Test
    fun showadsIsKeptAfterAnUpdateFetchGoodOrBadAndNeverFromABadValue() {
        StandInAds.setFill(true)
        // Each case pairs a showads value with an update value, so showads is seen alongside both
        // good and bad update values.
        tmp.server("update_1" to """{"update":[]}""", "showads_1" to """{"showads":2}""")
        // Home opened directly shows the card according to the value already stored, and its fetch
        // then stores 2 for later.
        assertEquals(View.VISIBLE, start(MainActivity::class.java).findViewById<View>(R.id.big_native_card).visibility)
        assertEquals(2, prefs.getInt(HelperClass.SHOWADS, 1))

        tmp.server("update_1" to "not json", "showads_1" to """{"showads":1}""") // a bad update value still takes showads
        // With 2 stored, this launch hides the card, and showads 1 is still stored even though the
        // update value is not JSON.
        assertEquals(View.GONE, start(MainActivity::class.java).findViewById<View>(R.id.big_native_card).visibility)
        assertEquals(1, prefs.getInt(HelperClass.SHOWADS, 2))

        // A non-numeric showads leaves the stored 1 in place through both home and the splash.
        tmp.server("update_1" to """{"update":[]}""", "showads_1" to """{"showads":"none"}""")
        start(MainActivity::class.java)
        start(SplashScreen::class.java)
        assertEquals(1, prefs.getInt(HelperClass.SHOWADS, 2))
    }

    /**
     * Opens cls with an explicit intent, skipping the splash, then runs one second of main-looper
     * work so fetches and dialogs settle.
     */
    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(app, cls)).setup().get().also { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }

    /**
     * Counts the banner rows laid out on home.
     */
    private fun banners(home: MainActivity) = home.findViewById<RecyclerView>(R.id.banner_add).childCount

    /**
     * Returns null when no snackbar is shown.
     */
    private fun snackbarText(activity: Activity) = activity.window.decorView
        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
