/*
 * Drives the home screen's reading flows under Robolectric: category tiles, category lists, the
 * story screen, favourites, quick read, the share thanks screen and the storage permission prompt.
 * Each screen change is followed by building the next activity from the exact intent the previous
 * one fired, through next and nextCtl, after rows are tapped with tapRow. Assertions read text,
 * icon resource ids, snackbar text and text sizes from the views, and some tests check or set
 * state directly in the bundled database through DBHelper. setUp resets the app and grants storage
 * permission, so only the permission tests take it away again.
 */
package com.mellania.allenglishstory

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.StandInAds
import com.google.android.material.navigation.NavigationView
import com.mellania.allenglishstory.Activitys.*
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Reading stories from the home screen: categories, story, favourites, quick read, sharing. */
@RunWith(RobolectricTestRunner::class)
class ReadingStoriesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every shared text begins with this header, then a newline, a space and a newline, then the
     * title, the same separator, and the story body.
     */
    private val share = "Shared from the All English Stories app"

    @Before
    fun setUp() {
        resetAppState()
        // The grant comes after the reset, so home tiles open their screens directly unless a test
        // denies the permission itself.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = resetAppState()

    // ---- one test a job ----

    @Test
    fun storiesCategoryTileShowsTwelveCategoriesAndATapOpensThatCategory() {
        // Home tile 0 opens the Category screen.
        val category = next<Category>(tapRow(home(), R.id.recycler, 0))
        val rv = category.findViewById<RecyclerView>(R.id.category_recycler)
        // bound() binds each position afresh, so all twelve names are read even when some rows are
        // off screen.
        assertEquals(CATEGORIES, (0 until 12).map { text(bound(rv, it), R.id.cat_textview) })

        // Position 4 is the fifth entry of CATEGORIES, so the list's title is Funny Stories.
        val list = next<Category_list>(tapRow(category, R.id.category_recycler, 4))
        assertEquals("Funny Stories", text(list, R.id.toolbar_title))
    }

    @Test
    fun categoryListShowsItsStoriesOpensOneAndShowsItReadOnReturn() {
        // Category 7 is Moral Stories, which holds three stories.
        val list = openCategory(7)
        assertEquals("Moral Stories", text(list, R.id.toolbar_title))
        val rv = list.findViewById<RecyclerView>(R.id.category_list_recycler)
        assertEquals(listOf("The Hare Who Took a Nap", "The Honest Woodcutter", "The Ant and the Lazy Grasshopper"), titles(rv))
        // The card shows the first letter of the title, here T.
        assertEquals("T", text(bound(rv, 1), R.id.image_card))
        assertTrue(text(bound(rv, 1), R.id.text2).startsWith("A poor woodcutter was cutting wood"))

        val story = next<Story>(tapRow(list, R.id.category_list_recycler, 1))
        assertEquals("The Honest Woodcutter", text(story, R.id.text_title))
        // The story is marked read before going back, so its row must come back coloured as read.
        click(story, R.id.readData)
        click(story, R.id.toolbar_back)
        // Back makes Story start Category_list again; it is built from that intent, and row 1 then
        // shows both read colours.
        val back = nextCtl<Category_list>(story)
        val rows = back.get().findViewById<RecyclerView>(R.id.category_list_recycler)
        val row = rows.getChildAt(1)
        assertEquals(app.getColor(R.color.isReadfirstTextColor), row.findViewById<TextView>(R.id.text1).currentTextColor)
        assertEquals(app.getColor(R.color.isReadsecondTextColor), row.findViewById<TextView>(R.id.text2).currentTextColor)

        // Marked unread again, the rows bound anew on resume all lose the read colours.
        DBHelper(app).updateIsReadStatus("The Honest Woodcutter", 0)
        // Resume rebinds the rows; bound(rows, 1) gives the colours of a freshly bound unread row,
        // and every visible row has to match it.
        back.pause().resume(); idle()
        val unread = bound(rows, 1)
        for (i in 0 until rows.childCount) for (id in listOf(R.id.text1, R.id.text2)) {
            assertEquals(unread.findViewById<TextView>(id).currentTextColor, rows.getChildAt(i).findViewById<TextView>(id).currentTextColor)
        }
    }

    @Test
    fun storyShowsItsTextAndItsFavouriteReadFontShareAndBackActionsWork() {
        // The story body is overwritten with entity-coded quotes, a non-breaking space entity and
        // padding; Story must turn the entities into quotes, drop the space entity and trim both
        // ends.
        db().run {
            openDatabase()
            myDataBase!!.execSQL("UPDATE tbl_story SET story_content = ? WHERE story_name = ?",
                arrayOf("  &quot;Who took it?&quot;&nbsp;asked Akbar.  ", "The Leaf in the Turban"))
        }
        // Category 0, row 1 is the story whose body was just rewritten.
        val story = story(0, 1)
        assertEquals("Akbar Birbal Stories", text(story, R.id.toolbar_title))
        assertEquals("The Leaf in the Turban", text(story, R.id.text_title))
        assertEquals("\"Who took it?\"asked Akbar.", text(story, R.id.multiline_text))
        assertClearOfToolbarAndReadable(story, R.id.fab, R.id.multiline_text)

        // snack() taps the heart and returns the snackbar text; afterwards the icon must be the
        // filled favourite.
        assertEquals("Added to favourites", snack(story, R.id.image_fav))
        assertEquals(R.drawable.ic_favorite, icon(story, R.id.image_fav))
        click(story, R.id.readData)
        assertEquals("Mark as unread", text(story, R.id.txt_read))
        click(story, R.id.font_size)
        assertEquals(View.VISIBLE, story.findViewById<View>(R.id.fontlayout).visibility)

        // The share text is the header, the title and the cleaned body joined by the separator,
        // and quick_read is false because the share starts from Story.
        click(story, R.id.fab)
        val sent = started(story, Share_thanks::class.java)
        assertEquals("$share\n \nThe Leaf in the Turban\n \n\"Who took it?\"asked Akbar.", sent.getStringExtra("Share_text"))
        assertFalse(sent.getBooleanExtra("quick_read", true))

        // Toolbar back finishes Story and reopens the list of its category.
        click(story, R.id.toolbar_back)
        assertTrue(story.isFinishing)
        assertEquals("Akbar Birbal Stories", text(next<Category_list>(story), R.id.toolbar_title))
    }

    @Test
    fun favouritesFromTileOrDrawerOpenOneFavStoryWithItsActionsAndFollowOnReturn() {
        // Two stories are marked favourite in the database before home is built.
        db().run { updateFavourite("The Honest Woodcutter", "1"); updateFavourite("The Little Red Kite", "1") }
        val home = home()
        // The drawer's favourites item must open the same screen as tile 2; its intent is popped
        // so the next check sees only the tile's.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_fav, 0)
        started(home, Favrite_storys::class.java)

        // The controller is kept so the favourites screen can be paused and resumed later.
        val favs = nextCtl<Favrite_storys>(tapRow(home, R.id.recycler, 2))
        val rv = favs.get().findViewById<RecyclerView>(R.id.fav_recyclerview)
        assertEquals(listOf("The Honest Woodcutter", "The Little Red Kite"), titles(rv))
        assertEquals(View.GONE, favs.get().findViewById<View>(R.id.no_data_textview).visibility)

        // A pause and resume run before the tap; the assertion after it checks that the tap still
        // starts exactly one activity.
        favs.pause().resume(); idle()
        val story = next<Fav_Story>(tapRow(favs.get(), R.id.fav_recyclerview, 1))
        assertNull("one tap opens one story", shadowOf(favs.get()).nextStartedActivity)
        assertEquals("Kids Stories", text(story, R.id.toolbar_title))
        assertEquals("The Little Red Kite", text(story, R.id.text_title))
        assertEquals(R.drawable.ic_favorite, icon(story, R.id.image_fav))
        assertClearOfToolbarAndReadable(story, R.id.fab, R.id.multiline_text)

        click(story, R.id.readData)
        assertEquals("Mark as unread", text(story, R.id.txt_read))
        click(story, R.id.font_plusss)
        // One tap on plus shows 47 as the body size.
        assertEquals("47", text(story, R.id.txt_size))
        assertEquals("Removed from favourites", snack(story, R.id.image_fav))
        assertEquals(R.drawable.ic_c_favorite, icon(story, R.id.image_fav))
        click(story, R.id.fab)
        assertTrue(started(story, Share_thanks::class.java).getStringExtra("Share_text")!!
            .startsWith("$share\n \nThe Little Red Kite\n \nBen had a new red kite."))

        // After unfavouriting and going back, the resumed list reloads and holds only the other
        // favourite.
        story.onBackPressed()
        assertTrue(story.isFinishing)
        favs.pause().resume(); idle()
        assertEquals(listOf("The Honest Woodcutter"), titles(favs.get().findViewById(R.id.fav_recyclerview)))
    }

    @Test
    fun quickReadTileShowsEveryStoryWithItsCategoryThenTheLastRecordSnackbar() {
        val quick = next<Quick_read>(tapRow(home(), R.id.recycler, 1))
        assertClearOfToolbarAndReadable(quick, R.id.next_story, R.id.multiline_texts)
        // Maps every story title to its category name over category ids 1 to 12; a title that
        // appears twice keeps only the last category.
        val categoryOf = (1..12).flatMap { id -> DBHelper(app).getCategoryStories(id).map { it.storyname to it.catename } }.toMap()
        // Walks 36 stories, tapping next before each one except the first; the toolbar must name
        // each title's own category.
        val seen = (0 until 36).map {
            if (it > 0) click(quick, R.id.next_story)
            text(quick, R.id.text_titles).also { title -> assertEquals(categoryOf[title], text(quick, R.id.toolbar_title)) }
        }
        // The titles seen match the database's titles exactly, with none missing and none extra.
        assertEquals(categoryOf.keys, seen.toSet())
        // One more tap on next at the end shows the last-story snackbar instead of moving on.
        assertEquals("This is the last story.", snack(quick, R.id.next_story))

        assertEquals("Added to favourites", snack(quick, R.id.image_fav))
        assertTrue(DBHelper(app).checkFavourite(seen.last()))
        click(quick, R.id.readDatas)
        assertEquals("Mark as unread", text(quick, R.id.ic_txt_read))
        assertTrue(DBHelper(app).checkIsRead(seen.last()))

        // last_relative shares from quick read, and the quick_read extra is true so Share_thanks
        // knows where back should go.
        click(quick, R.id.last_relative)
        val sent = started(quick, Share_thanks::class.java)
        assertTrue(sent.getBooleanExtra("quick_read", false))
        assertTrue(sent.getStringExtra("Share_text")!!.startsWith("$share\n \n${seen.last()}\n \n"))
    }

    @Test
    fun shareThanksOffersTheChooserWithTheStoryAndItsBackReturnsToTheStory() {
        val story = story(3, 2)
        click(story, R.id.fab)
        val thanks = next<Share_thanks>(story)
        // The chooser wraps an ACTION_SEND intent of plain text whose text starts with the header
        // and the title.
        val send = started(thanks, Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("$share\n \nThe Duckling Who Became a Swan\n \n"))

        click(thanks, R.id.toolbar_back)
        assertTrue(thanks.isFinishing)
        assertEquals("The Duckling Who Became a Swan", text(next<Story>(thanks), R.id.text_title))
    }

    @Test
    fun firstThreeTilesAskForStorageAndOpenTheAskedScreenOnGrant() {
        // With storage denied, each of the first three tiles requests the permission instead of
        // opening its screen.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE)
        for ((tile, screen) in listOf(0 to Category::class.java, 1 to Quick_read::class.java, 2 to Favrite_storys::class.java)) {
            val home = tapRow(home(), R.id.recycler, tile)
            started(home, PackageManager.ACTION_REQUEST_PERMISSIONS)
            val asked = shadowOf(home).lastRequestedPermission
            assertEquals(listOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
            // A grant delivered with the request's own code and permissions opens the screen
            // belonging to that tile.
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            started(home, screen)
        }
    }

    // ---- rules the jobs rest on ----

    @Test
    fun fontSizesStopAt60And70Then34And44AndCarryToTheNextStory() {
        offline()  // so the fourth counted tap opens the story, not an interstitial
        val story = story(5, 0)
        // Fourteen plus taps go past the cap, which stops the body at 60 and the title at 70; the
        // title stays 10 above the body throughout.
        repeat(14) { click(story, R.id.font_plusss) }
        assertSizes(story, 60, 70)
        // A tap at the cap shows the limit snackbar and leaves both sizes unchanged; the minus
        // side works the same way at 34 and 44.
        assertEquals("You have reached maximum limit!!", snack(story, R.id.font_plusss))
        assertSizes(story, 60, 70)
        repeat(26) { click(story, R.id.font_minusss) }
        assertSizes(story, 34, 44)
        assertEquals("You have reached minimum limit!!", snack(story, R.id.font_minusss))
        assertSizes(story, 34, 44)

        click(story, R.id.toolbar_back)
        // The size carries over: row 1 of the same list opens at 34 and 44.
        assertSizes(next(tapRow(next<Category_list>(story), R.id.category_list_recycler, 1)), 34, 44)
    }

    @Test
    fun favouriteAndReadMarksAreKeptAndShownWhenTheStoryIsOpenedAgain() {
        // Offline, so the counted taps made by reopen cannot route through an interstitial.
        offline()
        var story = story(10, 2)
        assertEquals("Mark as read", text(story, R.id.txt_read))
        click(story, R.id.image_fav)
        click(story, R.id.readData)
        // reopen goes back and taps the row saved under storyview_pos, so the same story is
        // rebuilt from the database.
        story = reopen(story)
        assertEquals(R.drawable.ic_favorite, icon(story, R.id.image_fav))
        assertEquals("Mark as unread", text(story, R.id.txt_read))
        assertEquals(R.drawable.ic_read, icon(story, R.id.ic_read))

        assertEquals("Removed from favourites", snack(story, R.id.image_fav))
        click(story, R.id.readData)
        story = reopen(story)
        assertEquals(R.drawable.ic_c_favorite, icon(story, R.id.image_fav))
        assertEquals("Mark as read", text(story, R.id.txt_read))
        // After unfavouriting, the database holds no favourites at all.
        assertTrue(DBHelper(app).getFavourites().isEmpty())
    }

    @Test
    fun withNoFavouritesTheListShowsTheNoDataText() {
        val favs = next<Favrite_storys>(tapRow(home(), R.id.recycler, 2))
        assertEquals(0, favs.findViewById<RecyclerView>(R.id.fav_recyclerview).adapter!!.itemCount)
        assertEquals(View.VISIBLE, favs.findViewById<View>(R.id.no_data_textview).visibility)
        assertEquals("No favourite stories yet", text(favs, R.id.no_data_textview))
    }

    @Test
    fun quickReadShowsAStoredFavouriteAsFavouriteAndATapRemovesIt() {
        // Every story is marked favourite, so whichever story quick read shows first is one.
        db().run { openDatabase(); myDataBase!!.execSQL("UPDATE tbl_story SET is_favorite = 1") }
        val quick = next<Quick_read>(tapRow(home(), R.id.recycler, 1))
        assertEquals(R.drawable.ic_favorite, icon(quick, R.id.image_fav))
        assertEquals("Removed from favourites", snack(quick, R.id.image_fav))
        assertFalse(DBHelper(app).checkFavourite(text(quick, R.id.text_titles)))
    }

    @Test
    fun deniedStoragePermissionExplainsCancelStopsAskingAndAGrantStillOpensTheScreen() {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE)
        val home = tapRow(home(), R.id.recycler, 0)
        // Drops the permission-request intent, so any screen started later would be the next
        // intent.
        shadowOf(home).clearNextStartedActivities()
        val first = shadowOf(home).lastRequestedPermission
        // A denial opens no screen and shows the explanation dialog with dialogMsg.
        home.onRequestPermissionsResult(1, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(home).nextStartedActivity)
        val explain = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.dialogMsg), explain.findViewById<TextView>(android.R.id.message)!!.text.toString())
        explain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertFalse(explain.isShowing)
        // The request object is still the first one, so Cancel made no new request.
        assertSame("Cancel does not ask again", first, shadowOf(home).lastRequestedPermission)

        // Denied once more, with the rationale: its Cancel does not ask again either.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        home.onRequestPermissionsResult(1, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertSame("Cancel does not ask again", first, shadowOf(home).lastRequestedPermission)

        shadowOf(home).clearNextStartedActivities()
        // A later grant still opens Category.
        home.onRequestPermissionsResult(1, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        started(home, Category::class.java)
    }

    @Test
    fun theReadCheckEachListRowMakesClosesTheDatabaseItOpens() {
        val db = db()
        // checkIsRead opens the database itself and must close it before returning.
        db.checkIsRead("The Honest Woodcutter")
        assertFalse(db.myDataBase!!.isOpen)
    }

    @Test
    fun shareThanksBackGoesToFavouritesOrQuickReadAndOfflineAttachesTheImageAndReturnsToTheStory() {
        // fav_storyview true makes toolbar back go to favourites without finishing Share_thanks.
        prefs().edit().putBoolean("fav_storyview", true).commit()
        val fromFav = thanks(quickRead = false)
        click(fromFav, R.id.toolbar_back)
        started(fromFav, Favrite_storys::class.java)
        assertFalse(fromFav.isFinishing)

        prefs().edit().putBoolean("fav_storyview", false).commit()
        StandInAds.setFill(true)  // online, system back shows the interstitial first, then routes
        // quick_read true sends system back to Quick_read after the interstitial, and Share_thanks
        // finishes.
        val fromQuick = thanks(quickRead = true)
        fromQuick.onBackPressed(); idle()
        started(fromQuick, Quick_read::class.java)
        assertTrue(fromQuick.isFinishing)

        offline()
        val story = story(3, 2)
        click(story, R.id.fab)
        val fired = started(story, Share_thanks::class.java)
        val image = story.externalCacheDir.toString() + "/shareimage.jpg"
        assertEquals(image, fired.getStringExtra("Share_image"))
        val thanks = Robolectric.buildActivity(Share_thanks::class.java, fired).setup().get()
        val send = started(thanks, Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.parse(image), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("*/*", send.type)
        thanks.onBackPressed()
        started(thanks, Story::class.java)
        assertTrue(thanks.isFinishing)
    }

    // ---- helpers ----

    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    /**
     * Mode 0 is MODE_PRIVATE, the same store_data file the app reads.
     */
    private fun prefs() = app.getSharedPreferences("store_data", 0)
    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * Builds home and idles the looper so its posted work has run before any tile is tapped.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** The bundled database, copied as the app does on first use. */
    private fun db() = DBHelper(app).apply {
        // Copies only when the file is missing; readableDatabase first opens the helper, which
        // creates the file and its folder, then copyDatabase fills it from the bundle.
        if (!app.getDatabasePath(HelperClass.DB_NAME).exists()) { readableDatabase; copyDatabase(app) }
    }

    /** Category screen, tap on tile [position]: the list it opens. */
    private fun openCategory(position: Int): Category_list =
        next(tapRow(Robolectric.buildActivity(Category::class.java).setup().get().also { idle() }, R.id.category_recycler, position))

    /**
     * category is the tile position on the Category screen, row the story's position in that list.
     */
    private fun story(category: Int, row: Int): Story = next(tapRow(openCategory(category), R.id.category_list_recycler, row))

    /** Back from [story] to the category list, then the same row again. */
    private fun reopen(story: Story): Story {
        click(story, R.id.toolbar_back)
        // storyview_pos holds the position of the row that opened the story, so the same story is
        // tapped again.
        return next(tapRow(next<Category_list>(story), R.id.category_list_recycler, prefs().getInt("storyview_pos", 0)))
    }

    /**
     * Built from a bare intent carrying text shared; the chooser it starts on setup is cleared so
     * started() sees only the back navigation.
     */
    private fun thanks(quickRead: Boolean): Share_thanks = Robolectric.buildActivity(Share_thanks::class.java,
        Intent(app, Share_thanks::class.java).putExtra("Share_text", "shared").putExtra("quick_read", quickRead))
        .setup().get().also { shadowOf(it).clearNextStartedActivities() }

    /** Taps row [position] as a finger does, through the app's RecyclerTouchListener. */
    private fun <A : Activity> tapRow(activity: A, recyclerId: Int, position: Int): A {
        // Scrolls first and idles so the row is laid out before the touch events reach it.
        val rv = activity.findViewById<RecyclerView>(recyclerId)
        rv.scrollToPosition(position); idle()
        // The two-argument tapRow sends the touch itself; the idle after it lets started intents
        // and dialogs settle. The activity is returned so calls can chain.
        tapRow(rv, position)
        idle()
        return activity
    }

    /** The next intent [from] fired, checked against a screen class or an action. */
    private fun started(from: Activity, to: Any): Intent = shadowOf(from).nextStartedActivity
        .also { assertEquals(if (to is Class<*>) to.name else to, it.component?.className ?: it.action) }

    /** The screen [from] started, built from the very intent it fired. */
    private inline fun <reified B : Activity> nextCtl(from: Activity): ActivityController<B> =
        Robolectric.buildActivity(B::class.java, started(from, B::class.java)).setup().also { idle() }

    /**
     * Same as nextCtl, but only the activity is returned.
     */
    private inline fun <reified B : Activity> next(from: Activity): B = nextCtl<B>(from).get()

    /** A freshly bound row of [rv]'s own adapter, so rows off screen can be read too. */
    private fun bound(rv: RecyclerView, position: Int): View {
        // The cast lets a holder of any subtype be created and bound through the adapter directly.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The new holder is never attached, so the RecyclerView's own children are left untouched.
        return adapter.createViewHolder(rv, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /**
     * Reads the title of every adapter position, including rows off screen.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { text(bound(rv, it), R.id.text1) }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Clicks [id] and returns the text of the snackbar that shows, then waits it out. */
    private fun snack(a: Activity, id: Int): String? {
        click(a, id); idle()
        val found = ArrayList<TextView>()
        // Walks the whole view tree from the decor view and collects every snackbar text view.
        fun walk(v: View) {
            if (v is TextView && v.id == com.google.android.material.R.id.snackbar_text) found += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(a.window.decorView)
        // Five more seconds let the snackbar time out, so the next snack() call does not find this
        // one again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // The last match is taken as the newest; null when no snackbar showed.
        return found.lastOrNull()?.text?.toString()
    }

    /**
     * createdFromResId gives the drawable resource an image was set from, so icons are compared as
     * resource ids.
     */
    private fun icon(a: Activity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    private fun assertSizes(story: Story, body: Int, title: Int) {
        assertEquals("$body", text(story, R.id.txt_size))
        // textSize is in pixels; comparing it to the sp values holds because Robolectric's default
        // mdpi density maps them one to one.
        assertEquals(body.toFloat(), story.findViewById<TextView>(R.id.multiline_text).textSize)
        assertEquals(title.toFloat(), story.findViewById<TextView>(R.id.text_title).textSize)
    }

    /** The floating button stays clear of the toolbar's buttons, and the disabled story body keeps its enabled colour. */
    private fun assertClearOfToolbarAndReadable(a: Activity, button: Int, body: Int) {
        idle()
        // The top of the floating button may not rise above the bottom of the toolbar area.
        assertTrue("button below the toolbar", a.findViewById<View>(button).top >= a.findViewById<View>(R.id.toolbarimage_relative).bottom)
        val bodyText = a.findViewById<TextView>(body)
        assertFalse(bodyText.isEnabled)
        // The body is disabled, yet its current colour must equal the colour its list gives for
        // the enabled state.
        assertEquals(bodyText.textColors.getColorForState(intArrayOf(android.R.attr.state_enabled), 0), bodyText.currentTextColor)
    }

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    /**
     * Both text overloads throw if the id is missing from the view tree.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private companion object {
        // The names in the order the Category screen lists them, so a tile position is its index
        // here.
        val CATEGORIES = listOf("Akbar Birbal Stories", "Arabian Nights Stories", "Best Stories", "Famous Stories",
            "Funny Stories", "Bedtime Stories", "Inspirational Stories", "Moral Stories", "Motivational Stories",
            "Panchatantra Tales Stories", "Kids Stories", "Tenali Raman Stories")
    }
}
