/*
 * One Robolectric test follows a user's launch. It starts the activity the launcher intent names,
 * runs seven seconds of looper time, and takes the activity the splash started. It then builds
 * that activity from the intent and reads the toolbar title and each tile's text from the home
 * list. The tiles are printed as well as checked, so a run shows what the home screen holds.
 */
package com.mellania.allenglishstory

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app starts from its launcher intent, the splash hands over, and the home screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherIntentOpensSplashThenHomeWithSixTiles() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest; !! fails the test if no activity is marked
        // as launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
        assertEquals(SplashScreen::class.java.name, launch.component!!.className)

        // No ad fills, so the splash moves on by itself once its timers run out.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        val title = home.findViewById<Toolbar>(R.id.toolbar).title.toString()
        val recycler = home.findViewById<RecyclerView>(R.id.recycler)
        // childCount covers only rows that are laid out, so all six tiles must fit on the test
        // screen for the list to match.
        val tiles = (0 until recycler.childCount).map {
            recycler.getChildAt(it).findViewById<TextView>(R.id.tv).text.toString()
        }
        println("Home screen: $title")
        tiles.forEach { println("  tile: $it") }
        assertEquals(app.getString(R.string.app_name), title)
        assertEquals(listOf("Stories Category", "Quick Read", "Favorite Stories", "Our Apps", "Rate App", "Share App"), tiles)
    }
}
