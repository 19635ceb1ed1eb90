/*
 * Tests for the home screen's dialogs and their branches, built on HomeTestBase, whose reset runs
 * before and after each test. started reads activities started from the application, click taps a
 * view in a dialog and runs the looper, and pass moves looper time on by whole seconds. Ratings
 * are checked for every star count from 0 to 5, both from the Rate tile and from the rating dialog
 * the tenth launch shows.
 */
package com.mellania.allenglishstory

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The rules and branches under the home screen's jobs: stars, launch counts, buttons, online or not. */
@RunWith(RobolectricTestRunner::class)
class HomeDialogsTest : HomeTestBase() {
    private fun started(): Intent? = shadowOf(app).nextStartedActivity
    private fun click(d: Dialog, id: Int) { d.findViewById<View>(id)!!.performClick(); idle() }
    private fun pass(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /** Submits this many stars: 0 asks for a rating, 1 to 4 mail feedback, 5 opens the store page. */
    private fun assertStarOutcome(dialog: Dialog, stars: Int) {
        submit(dialog, stars.toFloat())
        when (stars) {
            0 -> {
                assertEquals(str(R.string.rate_app_zero_star), snack(dialog.window!!.decorView))
                assertNull(started())
            }
            // Five stars open the store page by its market URI.
            5 -> assertEquals("market://details?id=${app.packageName}", started()!!.dataString)
            else -> {
                // One to four stars open a chooser around a mailto SENDTO. The rating is a float,
                // so it prints with one decimal: 3 stars becomes Rating:3.0.
                val mail = chosen(started())
                assertEquals(Intent.ACTION_SENDTO, mail.action)
                assertEquals(Uri.parse("mailto:" + str(R.string.app_recipient)), mail.data)
                val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
                for (line in listOf("Version:1.0", "Rating:$stars.0", "Device Name:" + Build.MODEL,
                        "Android API:" + Build.VERSION.RELEASE, "Android Version:" + Build.VERSION.SDK_INT)) {
                    assertTrue(line, body.contains(line))
                }
            }
        }
        // The dialog stays open only when no star was given.
        assertEquals(stars == 0, dialog.isShowing)
    }

    @Test
    fun offlineOurAppsAndHelpShowSnackbarInstead() {
        offline()
        val home = launchHome().get()
        tapTile(home, 3)
        assertEquals(str(R.string.offline_message), snack(home.window.decorView))
        for (entry in listOf(R.id.nav_apps, R.id.nav_help)) {
            // Five seconds pass so the last snackbar is gone before the next entry is tried, which
            // the null check confirms.
            pass(5)
            assertNull(snack(home.window.decorView))
            drawerEntry(home, entry)
            assertEquals(str(R.string.offline_message), snack(home.window.decorView))
        }
        // None of the three offline taps started an activity.
        assertNull(started())
    }

    @Test
    fun rateDialogFollowsTheStars() {
        val home = launchHome().get()
        for (stars in 0..5) {
            tapTile(home, 4)
            assertStarOutcome(latestDialog(), stars)
        }
    }

    @Test
    fun fiveStarsFallBackToWebStoreAndToastOffline() {
        val home = launchHome().get()
        // With checkActivities on, starting an intent that no activity handles throws. No store
        // app is registered, so the market URI fails and the app falls back to the https page,
        // which the added browser handles.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
                IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        tapTile(home, 4)
        submit(latestDialog(), 5f)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", started()!!.dataString)

        offline()
        // Offline, five stars show a toast, start nothing and still close the dialog.
        tapTile(home, 4)
        val dialog = latestDialog()
        submit(dialog, 5f)
        assertEquals(str(R.string.offline_message), ShadowToast.getTextOfLatestToast())
        assertNull(started())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rateLaterButtons() {
        // No thanks, and Share (which shares): the prompt stops for good.
        prefs().edit().putInt("counter", 1).commit()
        for (button in listOf(R.id.textview_nothanks, R.id.textview_share)) {
            // Clearing NoThanks each round makes the prompt show again, so both buttons are tried
            // from the same state.
            prefs().edit().putBoolean("NoThanks", false).commit()
            val prompt = launchPrompts().single()
            click(prompt, button)
            assertFalse(prompt.isShowing)
            if (button == R.id.textview_share) assertShare(started()) else assertNull(started())
            // After either button, the next launch shows no prompt.
            assertTrue(launchPrompts().isEmpty())
        }
        // Remind later: the count starts again, so the next launch is the first.
        prefs().edit().putBoolean("NoThanks", false).commit()
        val prompt = launchPrompts().single()
        click(prompt, R.id.textview_reminlater)
        assertFalse(prompt.isShowing)
        assertEquals(0, prefs().getInt("counter", -1))
        // As after the first install, only the second launch after the reset shows the prompt.
        assertTrue(launchPrompts().isEmpty())
        assertEquals(listOf("later"), kinds(launchPrompts()))
    }

    @Test
    fun tenthLaunchRatingDialogFollowsTheStarsAndNotNow() {
        // NoThanks true keeps the rate-later prompt away, so single() finds the rating dialog
        // alone.
        prefs().edit().putBoolean("NoThanks", true).commit()
        for (stars in 0..5) {
            // Counter 9 with rate false makes the next launch the tenth; both are seeded again
            // each round so every star count starts from the same state.
            prefs().edit().putInt("counter", 9).putBoolean("rate", false).commit()
            assertStarOutcome(launchPrompts().single(), stars)
            // Any star sets rate; zero stars leave it false.
            assertEquals(stars > 0, prefs().getBoolean("rate", false))
        }
        // Rated: it does not come back.
        assertTrue(launchPrompts().isEmpty())
        // Not now: the count starts again.
        prefs().edit().putInt("counter", 9).putBoolean("rate", false).commit()
        val dialog = launchPrompts().single()
        click(dialog, R.id.textview_negative)
        assertFalse(dialog.isShowing)
        assertEquals(0, prefs().getInt("counter", -1))
    }

    @Test
    fun exitDialogInstallOpensTheAppOrItsStorePage() {
        // An installed app is faked by a launcher activity in the package manager, so the package
        // manager has a launch intent for it.
        val installed = ComponentName("com.example.installed", "com.example.installed.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(installed)
        shadowOf(app.packageManager).addIntentFilterForActivity(installed,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val home = launchHome().get()
        for (pkg in listOf("com.example.poems", installed.packageName)) {
            serveOtherApp(pkg)
            home.onBackPressed()
            idle()
            val dialog = latestDialog()
            click(dialog, R.id.exit_btnInstall)
            assertFalse(dialog.isShowing)
            val intent = started()!!
            // An installed package opens its own launcher activity; one that is not installed
            // opens its market page.
            if (pkg == installed.packageName) assertEquals(installed, intent.component)
            else assertEquals("market://details?id=$pkg", intent.dataString)
        }
    }

    @Test
    fun backClosesDrawerFirstAndOfflineAsksAgainAfterThreeSeconds() {
        val home = launchHome().get()
        // false skips the opening animation, so the drawer is open at once.
        home.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
        home.onBackPressed()
        settle(home)
        assertFalse(drawerOpen(home))
        assertFalse(home.isFinishing)
        // The first back only closed the drawer, and no dialog is showing.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        offline()
        home.onBackPressed()
        pass(4)
        Thread.sleep(3100) // the app times the presses with the wall clock
        home.onBackPressed()
        idle()
        assertFalse(home.isFinishing)
        // More than three seconds after the first press, the second counts as a first press again:
        // the snackbar shows and the home screen stays.
        assertEquals(str(R.string.txt_press_again_to_exit), snack(home.window.decorView))
    }
}
