/*
 * Lists the stories saved as favourites, which DBHelper loads from the app's database, in a
 * RecyclerView, and opens Fav_Story when one is tapped. The theme and status bar colour follow the
 * "night_mode" flag in the "store_data" preferences. A tap passes the chosen position and the
 * story's cateid through those same preferences, along with flags marking favourites as the
 * source. The list and adapter are rebuilt on every onResume, so the screen reflects the database
 * each time it returns to the foreground.
 */
package com.mellania.allenglishstory.Activitys

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellania.allenglishstory.Adapters.Favoritelist_Adapter
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.Models.Favlist_Model
import com.mellania.allenglishstory.R
import com.mellania.allenglishstory.RecyclerTouchListener

class Favrite_storys : AppCompatActivity() {

    /**
     * Null until the first reload in onCreate; onResume's non-null assertion depends on that
     * reload having run.
     */
    private var fav_list_adapter: Favoritelist_Adapter? = null
    lateinit var mDbHelper:DBHelper

    lateinit var sharedPref: SharedPreferences
    var NightMode: Boolean = false
    var ad_view_container: RelativeLayout?= null
    private var touchListenerAdded = false

    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance and outlives this
         * activity; each reload replaces it with a new database result.
         */
        var favrite_list_ArrayList: ArrayList<Favlist_Model> = ArrayList()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPref = getSharedPreferences(
            "store_data",
            Context.MODE_PRIVATE
        )
        NightMode =
            sharedPref.getBoolean("night_mode", false) //get Night Mode data from sharedpre.

        // The theme has to be set before setContentView so that the inflated layout uses it.
        if (NightMode) setTheme(R.style.nighttheme) else setTheme(R.style.dayTheme)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // statusBarColor exists only from Lollipop on; the window flags set above let the window
        // paint the bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightMode)
                window.statusBarColor = ContextCompat.getColor(this, R.color.night_statusbar)
            else
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        }
        setContentView(R.layout.activity_favrite_storys)

        // commit writes synchronously before the method continues.
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putBoolean("fav_storyview", true)
        editor.commit()

        mDbHelper = DBHelper(this)
        // On a first run the bundled database is copied in; opening readableDatabase first makes
        // SQLiteOpenHelper create the database file before copyDatabase runs.
        if (!getDatabasePath(HelperClass.DB_NAME).exists()) {
            mDbHelper.readableDatabase

            mDbHelper.copyDatabase(this)
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.fav_title)
        // This listener lasts only until onResume, which installs one that does the same work.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            HelperClass.clickCount(this)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("fav_storyview", true)
            editor.commit()

            onBackPressed()
        }

        fav_list_recyclerviewdata()

        DisplayAds()
    }

    fun DisplayAds() {
        ad_view_container = findViewById<RelativeLayout>(R.id.ad_view_container)
        // The banner loads only with a connection; otherwise the container stays as inflated.
        if (HelperClass.check_internet(this)) {
            //1.load Banner Ads.

            AdaptiveBannerAds.bannerads(this,ad_view_container,this.getString(R.string.google_bottom_banner))
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloading here picks up favourites that were added or removed while another screen was
        // in front.
        fav_list_recyclerviewdata()
        if (fav_list_adapter!!.itemCount == 0) {
            findViewById<TextView>(R.id.no_data_textview).visibility = View.VISIBLE
        }
        // This replaces the onCreate back listener, so it also counts the click and writes
        // "fav_storyview".
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            HelperClass.clickCount(this)
            sharedPref.edit().putBoolean("fav_storyview", true).commit()
            onBackPressed()
        }
    }

    /**
     * Runs from both onCreate and onResume; the touch listener is added on the first call only, so
     * one tap opens one story.
     */
    fun fav_list_recyclerviewdata() {
        // Each call replaces the shared list and builds a new adapter instead of updating the old
        // one.
        favrite_list_ArrayList = mDbHelper.getFavourites()

        fav_list_adapter = Favoritelist_Adapter(this, favrite_list_ArrayList)
        findViewById<RecyclerView>(R.id.fav_recyclerview).adapter = fav_list_adapter
        // Shows the empty-state text when the database returned no favourites.
        if (fav_list_adapter!!.itemCount == 0) {
            findViewById<TextView>(R.id.no_data_textview).visibility = View.VISIBLE
        }
        // A new layout manager is set on each reload together with the new adapter.
        findViewById<RecyclerView>(R.id.fav_recyclerview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        if (touchListenerAdded) return
        touchListenerAdded = true
        findViewById<RecyclerView>(R.id.fav_recyclerview).addOnItemTouchListener(RecyclerTouchListener(this, findViewById<RecyclerView>(R.id.fav_recyclerview), object : RecyclerTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                // The story screen is started before the preferences are saved; apply updates the
                // in-memory values at once, so later reads in this process see them.
                val intent = Intent(this@Favrite_storys, Fav_Story::class.java)
                startActivity(intent)
                val editor: SharedPreferences.Editor = sharedPref.edit()
                editor.putInt("storyview_pos", position)
                // The tapped item's cateid is stored under "id"; the size check keeps an empty
                // list from being indexed.
                if (favrite_list_ArrayList!=null && favrite_list_ArrayList.size>0) {
                    editor.putInt("id", favrite_list_ArrayList.get(position).cateid)
                }
                // The two flags mark favourites rather than a category list as the source of the
                // story.
                editor.putBoolean("cat_storyview", false)
                editor.putBoolean("fav_storyview", true)
                editor.apply()
            }
            override fun onLongClick(view: View?, position: Int) {
            }
        }))
    }

    /**
     * Only defers to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

}
