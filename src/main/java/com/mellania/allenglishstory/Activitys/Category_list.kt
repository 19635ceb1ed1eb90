/*
 * Lists the stories of the category chosen in Category and opens Story for a tapped one. onCreate
 * applies the saved theme and reads actionbar_name and story_pos from store_data into the title
 * and POS. It then shows a banner when online, makes sure the database file exists, and loads the
 * rows with getCategoryStories(POS). onResume queries the same set again and passes it to the
 * adapter, so the first display runs the query twice. A tap records the set, the zero-based row
 * and the view-source flags for Story, and the HelperClass click count decides whether an
 * interstitial is requested instead of starting Story directly.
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
import com.mellania.allenglishstory.Adapters.Categorylist_Adapter
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.HelperClass.Companion.CLICK_COUNT
import com.mellania.allenglishstory.HelperClass.Companion.check_internet
import com.mellania.allenglishstory.Models.Categorylist_Model
import com.mellania.allenglishstory.R
import com.mellania.allenglishstory.RecyclerTouchListener
import com.mellania.allenglishstory.RecyclerTouchListener.ClickListener

class Category_list : AppCompatActivity() {

    companion object {
        var category_list_ArrayList: ArrayList<Categorylist_Model> = ArrayList()
    }

    private var cat_list_recyclerView: RecyclerView? = null
    private var cat_list_adapter: Categorylist_Adapter? = null
    lateinit var actionbar_name: String
    var ad_view_container: RelativeLayout? = null
    lateinit var sharedPref: SharedPreferences
    lateinit var mDbHelper: DBHelper
    var NightMode = false
    /**
     * Set number for getCategoryStories: one-based as written by Category, and 0 when story_pos
     * was never stored.
     */
    var POS = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = this
        sharedPref = getSharedPreferences("store_data", MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else setTheme(R.style.dayTheme)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightMode) {
                window.statusBarColor = ContextCompat.getColor(context, R.color.night_statusbar)
            } else {
                window.statusBarColor = ContextCompat.getColor(context, R.color.colorPrimary)
            }
        }
        setContentView(R.layout.activity_category_list)


        sharedPref = getSharedPreferences(
            "store_data",
            MODE_PRIVATE
        )
        // Falls back to the story_1 string when no name is stored; toString turns the nullable
        // result into a String.
        actionbar_name =
            sharedPref.getString("actionbar_name", resources.getString(R.string.story_1)).toString()
        POS = sharedPref.getInt("story_pos", 0)

        DisplayAds()

        //RecyclerView
        cat_list_recyclerView = findViewById<RecyclerView>(R.id.category_list_recycler)

        // Toolbar title text
        findViewById<TextView>(R.id.toolbar_title).text = actionbar_name

        // Toolbar Back home
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            HelperClass.clickCount(context)
            // Online with CLICK_COUNT equal to 4, category is set and an interstitial requested
            // instead of closing the screen; otherwise a normal back runs.
            if (check_internet(context) && CLICK_COUNT == 4) {
                HelperClass.category = true
                HelperClass.loadInterstitialAd(context, this)

            } else {
                onBackPressed()
            }

        }

        // The database must exist before cat_list_recyclerviewdata queries it with
        // getCategoryStories.
        mDbHelper = DBHelper(context)
        if (!applicationContext.getDatabasePath(HelperClass.DB_NAME)
                .exists()
        ) {
            mDbHelper.readableDatabase
            mDbHelper.copyDatabase(context)
        }

        cat_list_recyclerviewdata()

    }

    fun DisplayAds() {
        ad_view_container = findViewById<RelativeLayout>(R.id.ad_view_container)
        if (HelperClass.check_internet(this)) {
            AdaptiveBannerAds.bannerads(this, ad_view_container, getString(R.string.google_bottom_banner))

        }
    }

    override fun onResume() {
        super.onResume()
        // onResume always follows onCreate, so cat_list_adapter is set by then and the !! holds.
        // It runs on every return to this screen, re-reading set POS from the database.
        cat_list_adapter!!.refreshList(mDbHelper.getCategoryStories(POS))
    }

    //category list RecyclerView
    fun cat_list_recyclerviewdata() {
        // The list is kept in the companion object, so it outlives this activity and is shared
        // with any code that reads category_list_ArrayList.
        category_list_ArrayList = mDbHelper.getCategoryStories(POS)
        cat_list_adapter = Categorylist_Adapter(this, category_list_ArrayList)
        cat_list_recyclerView!!.adapter = cat_list_adapter
        // A single vertical, non-reversed column.
        val recyclerViewLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        cat_list_recyclerView!!.layoutManager = recyclerViewLayoutManager
        cat_list_recyclerView!!.addOnItemTouchListener(
            RecyclerTouchListener(applicationContext,
                cat_list_recyclerView!!,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        val editor = sharedPref.edit()
                        // Set repeats POS so Story can load from the same category. storyview_pos
                        // is the zero-based row, unlike the one-based story_pos; the third row is
                        // saved as 2.
                        editor.putInt("Set", POS)
                        editor.putInt("storyview_pos", position)
                        // cat_storyview and fav_storyview are written as opposite values, so after
                        // a tap here only the category flag is true.
                        editor.putBoolean("cat_storyview", true)
                        editor.putBoolean("fav_storyview", false)
                        editor.apply()

                        // The preferences are already committed before this count check, so they
                        // are stored whether Story opens directly or through the ad path.
                        HelperClass.clickCount(this@Category_list)
                        //interastial ads
                        if (check_internet(this@Category_list) && CLICK_COUNT == 4) {
                            HelperClass.story_screen = true
                            HelperClass.loadInterstitialAd(this@Category_list, this@Category_list)
                        } else {
                            val intent = Intent(this@Category_list, Story::class.java)
                            startActivity(intent)
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {}
                }))
    }

    override fun onBackPressed() {
        // super finishes the activity before the check, and callIntent runs only under the same
        // online, count-of-4 rule.
        super.onBackPressed()
        if (check_internet(this) && CLICK_COUNT == 4) {
            HelperClass.callIntent(this, this)
        }
    }
}
