package com.mellania.allenglishstory

import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.StandInAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mellania.allenglishstory.Activitys.Category_list
import com.mellania.allenglishstory.Activitys.Favrite_storys
import com.mellania.allenglishstory.Activitys.MainActivity
import com.mellania.allenglishstory.Activitys.SplashScreen
import com.mellania.allenglishstory.Notification.ExampleNotificationOpenedHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import java.util.concurrent.TimeUnit

/** The notification handler's kept title and type, and their values as the app starts. */
private val handlerFields = listOf("notiTitle", "notiType")
    .map { ExampleNotificationOpenedHandler::class.java.getDeclaredField(it).apply { isAccessible = true } }
/**
 * These are read once, when the file loads, before any test changes them. get(null) reads them as
 * static fields.
 */
private val handlerAtStart = handlerFields.map { it.get(null) }

/**
 * Clears what outlives one test in the JVM: the app's companion state, the ad fill switch, the
 * Remote Config "server" and killed processes. Every test class runs it before and after each test.
 */
internal fun resetAppState() {
    HelperClass.resetClickCount()
    HelperClass.category = false; HelperClass.category_list = false; HelperClass.story_screen = false
    HelperClass.main_activity = false; HelperClass.quickread = false
    Category_list.category_list_ArrayList = ArrayList()
    Favrite_storys.favrite_list_ArrayList = ArrayList()
    MainActivity.next = false
    // Puts back the values the fields had as the app started.
    handlerFields.forEachIndexed { i, field -> field.set(null, handlerAtStart[i]) }
    // With no fill, the splash shows no ad and moves on.
    StandInAds.setFill(false)
    System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    ShadowProcess.clearKilledProcesses()
}

/** One launch from the launcher intent: the splash counts it, moves on when no ad shows, and opens home. */
internal fun launchHome(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    // The launcher intent makes the splash see a launch like one from the home screen.
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
    val splash = Robolectric.buildActivity(SplashScreen::class.java, launcher).setup().get()
    // Advances the main looper 7 s so the splash's posted work, including the move to home, runs.
    ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS)
    val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    ShadowLooper.idleMainLooper()
    return home
}

/** Taps row [position] as a finger does, through the app's RecyclerTouchListener. */
internal fun tapRow(rows: RecyclerView, position: Int) {
    val row = rows.layoutManager!!.findViewByPosition(position)!!
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    // DOWN and then UP 50 ms later at the same point make one tap, with both events sharing
    // downTime t.
    rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
}
