/*
 * Shows a three-column grid of story categories and passes the chosen one to Category_list through
 * the store_data preferences. onCreate applies the saved day or night theme and status bar colour,
 * and makes sure the database file exists. It then shows a banner ad when online and builds the
 * grid from two parallel arrays via populateList. A tap writes the category name and its one-based
 * set number before navigating, so Category_list reads them after this write. Both a tap and the
 * toolbar back button call HelperClass.clickCount, and an interstitial ad request replaces normal
 * navigation when CLICK_COUNT equals 4 and a connection is present.
 */
package com.mellania.allenglishstory.Activitys

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellania.allenglishstory.Adapters.Category_Adapter
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.HelperClass.Companion.CLICK_COUNT
import com.mellania.allenglishstory.HelperClass.Companion.check_internet
import com.mellania.allenglishstory.Models.Home_Model
import com.mellania.allenglishstory.R
import com.mellania.allenglishstory.RecyclerTouchListener
import com.mellania.allenglishstory.RecyclerTouchListener.ClickListener

class Category : AppCompatActivity() {

    /**
     * Parallel to CategoryNameList: the drawable at index i is shown with the name at index i.
     * populateList walks the name array, so this array must be at least as long or it throws.
     */
    private val CategoryImageList = intArrayOf(
        R.drawable.akbar_birabal,
        R.drawable.arabian_night,
        R.drawable.best_stories,
        R.drawable.famous_stories,
        R.drawable.funny_stories,
        R.drawable.bedtime_stories,
        R.drawable.inspirational_stories,
        R.drawable.moral_stories,
        R.drawable.motivational_stories,
        R.drawable.panchatantra,
        R.drawable.kids_story,
        R.drawable.tenali_raman
    )

    //String Array
    private val CategoryNameList = arrayOf(
        "Akbar Birbal Stories",
        "Arabian Nights Stories",
        "Best Stories",
        "Famous Stories",
        "Funny Stories",
        "Bedtime Stories",
        "Inspirational Stories",
        "Moral Stories",
        "Motivational Stories",
        "Panchatantra Tales Stories",
        "Kids Stories",
        "Tenali Raman Stories"
    )
    private var cat_recyclerView: RecyclerView? = null
    /**
     * Filled once by cat_recyclerviewdata and indexed by adapter position in the tap handler, so
     * its order must match the grid.
     */
    private var CategoryArrayList: ArrayList<Home_Model>? = null
    private var cat_adapter: Category_Adapter? = null
    var ad_view_container: RelativeLayout? = null
    lateinit var mDbHelper: DBHelper
    lateinit var sharedPref: SharedPreferences
    /**
     * Read from night_mode before setContentView; it selects both the theme and the status bar
     * colour.
     */
    var NightMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = this
        sharedPref = getSharedPreferences("store_data", MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)
        // setTheme runs before setContentView so the inflated views pick up the day or night
        // style.
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else setTheme(R.style.dayTheme)
        // A custom status bar colour is only drawn when the window draws system bar backgrounds
        // and the status bar is not translucent, hence these two flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)


        // Window.statusBarColor exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightMode) {
                window.statusBarColor = ContextCompat.getColor(context, R.color.night_statusbar)
            } else {
                window.statusBarColor = ContextCompat.getColor(context, R.color.colorPrimary)
            }
        }
        setContentView(R.layout.activity_category)
        mDbHelper = DBHelper(context)
        // The copy runs only when no file is at the DB_NAME path, so an existing database is left
        // as it is; readableDatabase is opened before copyDatabase runs.
        if (!applicationContext.getDatabasePath(HelperClass.DB_NAME)
                .exists()
        ) {
            mDbHelper.readableDatabase
            mDbHelper.copyDatabase(context)
        }
        DisplayAds()
        cat_recyclerviewdata()

        //Back press Toolbar
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            HelperClass.clickCount(context)
            // With a connection and CLICK_COUNT equal to 4, the screen is not closed here;
            // main_activity is set and an interstitial is requested instead. Any other count, or
            // no connection, goes through onBackPressed.
            if (check_internet(context) && CLICK_COUNT == 4) {
                HelperClass.main_activity = true
                HelperClass.loadInterstitialAd(context, this@Category)
            } else {
                onBackPressed()
            }
        }
    }

    fun DisplayAds() {
        ad_view_container = findViewById<RelativeLayout>(R.id.ad_view_container)
        // The banner is requested only when online, so offline the container stays empty.
        if (HelperClass.check_internet(this)) {
            AdaptiveBannerAds.bannerads(this, ad_view_container, getString(R.string.google_bottom_banner))
        }
    }


    //category RecyclerView
    fun cat_recyclerviewdata() {
        cat_recyclerView = findViewById<RecyclerView>(R.id.category_recycler)
        CategoryArrayList = populateList()
        cat_adapter = Category_Adapter(this, CategoryArrayList!!)
        cat_recyclerView!!.adapter = cat_adapter
        // Three columns, so the twelve categories fill four rows.
        val layoutManager = GridLayoutManager(applicationContext, 3)
        cat_recyclerView!!.layoutManager = layoutManager
        cat_recyclerView!!.addOnItemTouchListener(
            RecyclerTouchListener(applicationContext,
                cat_recyclerView!!,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        HelperClass.clickCount(this@Category)
                        val sharedPreferences = getSharedPreferences("store_data", MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        // names comes from the tapped row; Category_list shows it as its toolbar
                        // title, falling back to story_1 when it is absent.
                        editor.putString("actionbar_name", CategoryArrayList!![position].names)
                        // Stored one-based, so the first category is saved as 1; Category_list
                        // reads this back as the set number passed to getCategoryStories.
                        editor.putInt("story_pos", position + 1)
                        Log.e("category_Kt", "check pos::: $position" + "1")
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so Category_list sees the new values even when
                        // started right after.
                        editor.apply()
                        //interastial ads
                        if (check_internet(this@Category) && CLICK_COUNT == 4) {
                            HelperClass.category_list = true
                            HelperClass.loadInterstitialAd(this@Category, this@Category)
                        } else {
                            val intent = Intent(this@Category, Category_list::class.java)
                            startActivity(intent)
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {}
                }
            )
        )
    }

    //category List
    private fun populateList(): ArrayList<Home_Model> {
        // Builds one Home_Model per name; for example i = 4 pairs Funny Stories with
        // funny_stories, and a tap on that cell stores set 5.
        val list = ArrayList<Home_Model>()
        val size = CategoryNameList.size
        for (i in 0 until size) {
            val catmodel = Home_Model()
            catmodel.names = (CategoryNameList[i])
            catmodel.image_drawables = (CategoryImageList[i])
            list.add(catmodel)
        }
        return list
    }

    override fun onBackPressed() {
        // super finishes the activity first; then, when the same online, count-of-4 rule holds,
        // callIntent runs with this activity as both arguments.
        super.onBackPressed()
        if (check_internet(this) && CLICK_COUNT == 4) {
            HelperClass.callIntent(this,this)
        }
    }
}
