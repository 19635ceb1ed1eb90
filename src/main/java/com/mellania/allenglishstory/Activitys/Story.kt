/*
 * Shows one story from a shared in-memory list on a screen themed for day or night, with font
 * size, favourite, read-state and share controls and ads. onCreate picks the theme from stored
 * preferences, sizes the header from the screen diagonal, resolves the category title and starts
 * the ads. onResume then makes sure Category_list.category_list_ArrayList holds the current
 * category and calls getdataofstory, which fills the views and wires the handlers. Every handler
 * indexes that shared list by storyview_pos and keys database rows by the story's name. The
 * "store_data" preferences carry the theme, the category, the position and the font sizes between
 * screens.
 */
package com.mellania.allenglishstory.Activitys

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileOutputStream
import kotlin.math.sqrt

/**
 * Activity for reading a single story; state lives in the fields below, the "store_data"
 * preferences and DBHelper.
 */
class Story : AppCompatActivity() {

    /**
     * The "store_data" preferences, opened first in onCreate because the theme, title, position
     * and font sizes are all read from them.
     */
    lateinit var sharedPref: SharedPreferences
    /**
     * Set once in onCreate, then used in onResume for the toolbar title and by SetImage to pick
     * the header drawable by matching it against the story_N strings.
     */
    var actionbar_name: String = ""
    /**
     * Body text size in pixels, loaded from "Text_content" (default 46), moved one step at a time
     * by sizeplus and sizemin and written back.
     */
    var startsize: Int = 0
    /**
     * Title text size in pixels, loaded from "Text_title" (default 56), always changed in the same
     * step as startsize.
     */
    var endsize: Int = 0
    lateinit var dbHelper: DBHelper
    /**
     * Read once in onCreate, so a theme change applies only when the activity is created again.
     */
    var NightMode = false
    /**
     * Favourite state of the current story, overwritten from the database by setImageFav and
     * flipped by fav.
     */
    private var isFavorite = false
    /**
     * Index into Category_list.category_list_ArrayList; the default is replaced in onResume by the
     * stored "storyview_pos".
     */
    var storyview_pos = 1
    var ad_view_container: RelativeLayout? = null
    private var ad_view = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout takes the day or night
        // styles.
        sharedPref = getSharedPreferences("store_data", Context.MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else {
            setTheme(R.style.dayTheme)
        }

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Status bar colouring requires API 21, so older devices keep the theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightMode) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.night_statusbar)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            }
        }

        setContentView(R.layout.activity_story)

        dbHelper = DBHelper(this)
        // The bundled database is copied only when no file with HelperClass.DB_NAME exists, so a
        // copy made on an earlier launch is reused.
        if (!applicationContext.getDatabasePath(HelperClass.DB_NAME).exists()) {
            dbHelper.readableDatabase
            dbHelper.copyDatabase(this)
        }

        findViewById<RelativeLayout>(R.id.toolbarimage_relative).visibility =
            View.VISIBLE

        // The physical diagonal in inches comes from pixels divided by dots per inch on each axis;
        // for example, 1080 px / 400 dpi = 2.7 and 2400 px / 400 dpi = 6.0 give sqrt(7.29 + 36) ≈
        // 6.58, so the header gets 340 dp.
        val dm = DisplayMetrics()
        val wm = this.windowManager
        wm.defaultDisplay.getMetrics(dm)
        val h = dm.heightPixels / dm.ydpi
        val w = dm.widthPixels / dm.xdpi
        val diagonalInches = sqrt((w * w + h * h).toDouble())
        var granted_height = 180
        if (diagonalInches >= 6.5) {
            granted_height = 340
        }
        // Get the screen's density scale
        val scale: Float = resources.displayMetrics.density
        // Convert the dps to pixels, based on density scale
        val mPaddingdps = (granted_height * scale + 0.5f).toInt()
        // With internet, the native ad card takes the header's place and the story image is
        // hidden; offline, the image is shown and the content is pushed down by mPaddingdps to sit
        // below it. The shadow overlay appears only in night mode offline.
        if (NightMode) {
            if (HelperClass.check_internet(this@Story)) {
                findViewById<ImageView>(R.id.night_shadow).visibility = View.GONE
                findViewById<ImageView>(R.id.story_imageview).visibility = View.GONE
                findViewById<CardView>(R.id.big_native_card).visibility =
                    View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.relatives).setPadding(
                    0,
                    mPaddingdps,
                    0,
                    0
                )
                findViewById<ImageView>(R.id.night_shadow).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.story_imageview).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.fontplus).setImageResource(R.drawable.ic_pluse_night)
            findViewById<ImageView>(R.id.fontminus).setImageResource(R.drawable.ic_minuse_night)
        } else {
            if (HelperClass.check_internet(this@Story)) {
                findViewById<CardView>(R.id.big_native_card).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.story_imageview).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.relatives).setPadding(
                    0,
                    mPaddingdps,
                    0,
                    0
                )
                findViewById<ImageView>(R.id.story_imageview).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.night_shadow).visibility = View.GONE
            findViewById<ImageView>(R.id.fontplus).setImageResource(R.drawable.ic_plusee)
            findViewById<ImageView>(R.id.fontminus).setImageResource(R.drawable.ic_minusee)
        }

        // When "cat_storyview" is true (the default), the stored title is used, falling back to
        // story_1. Otherwise the numeric "id" 1 to 12 picks a story_N string, and any other id
        // leaves actionbar_name empty, so SetImage matches nothing and the toolbar title is blank.
        if (sharedPref.getBoolean("cat_storyview", true)) {
            actionbar_name = sharedPref.getString("actionbar_name", resources.getString(R.string.story_1)).toString()
        } else {
            val id = sharedPref.getInt("id", 0)
            if (id == 1) {
                actionbar_name = resources.getString(R.string.story_1)
            } else if (id == 2) {
                actionbar_name = resources.getString(R.string.story_2)
            } else if (id == 3) {
                actionbar_name = resources.getString(R.string.story_3)
            } else if (id == 4) {
                actionbar_name = resources.getString(R.string.story_4)
            } else if (id == 5) {
                actionbar_name = resources.getString(R.string.story_5)
            } else if (id == 6) {
                actionbar_name = resources.getString(R.string.story_6)
            } else if (id == 7) {
                actionbar_name = resources.getString(R.string.story_7)
            } else if (id == 8) {
                actionbar_name = resources.getString(R.string.story_8)
            } else if (id == 9) {
                actionbar_name = resources.getString(R.string.story_9)
            } else if (id == 10) {
                actionbar_name = resources.getString(R.string.story_10)
            } else if (id == 11) {
                actionbar_name = resources.getString(R.string.story_11)
            } else if (id == 12) {
                actionbar_name = resources.getString(R.string.story_12)
            }
        }

        // In day mode the title is painted with a vertical gradient over 100 px that mirrors
        // beyond that height; in night mode both colours are white, so the title is plain white.
        if (!NightMode) {
            val textShader = LinearGradient(
                0F, 0F, 0F, 100F,
                intArrayOf(
                    resources.getColor(R.color.gredient1),
                    resources.getColor(R.color.gredient2)
                ), null, Shader.TileMode.MIRROR
            )
            findViewById<TextView>(R.id.text_title).paint.shader = textShader
        } else {
            val textShader = LinearGradient(
                0F, 0F, 0F, 0F,
                intArrayOf(resources.getColor(R.color.white), resources.getColor(R.color.white)),
                null,
                Shader.TileMode.MIRROR
            )
            findViewById<TextView>(R.id.text_title).paint.shader = textShader
        }
        // DisplayAds checks connectivity again on its own and sets the native card's visibility a
        // second time.
        DisplayAds()

        // Tapping the content or the ad card closes an open font panel.
        findViewById<LinearLayout>(R.id.linear_layout).setOnClickListener{
            if (findViewById<CardView>(R.id.fontlayout).visibility == View.VISIBLE) {
                findViewById<CardView>(R.id.fontlayout).visibility = View.GONE
            }
        }
        findViewById<CardView>(R.id.big_native_card).setOnClickListener{
            if (findViewById<CardView>(R.id.fontlayout).visibility == View.VISIBLE) {
                findViewById<CardView>(R.id.fontlayout).visibility = View.GONE
            }
        }
    }

    /**
     * Online, an adaptive banner is loaded into ad_view_container and a native ad into
     * big_native_card with its progress bar; offline, the card is hidden.
     */
    fun DisplayAds() {
        if (HelperClass.check_internet(this@Story)) {
            ad_view_container = findViewById<RelativeLayout>(R.id.ad_view_container)
            AdaptiveBannerAds.bannerads(
                this@Story,
                ad_view_container,
                getString(R.string.google_bottom_banner)
            )
            findViewById<CardView>(R.id.big_native_card).visibility =
                View.VISIBLE
            HelperClass.ads.bigNative_GoogleAd(this@Story,findViewById<ProgressBar>(R.id.progressbarBigNative), findViewById<CardView>(R.id.big_native_card),resources.getString(R.string.story_detail_native_id))
        } else {
            findViewById<CardView>(R.id.big_native_card).visibility =
                View.GONE
        }
    }

    /**
     * Runs on every return to the screen, so a position stored by another screen is read again and
     * the story is redrawn.
     */
    override fun onResume() {
        super.onResume()
        ad_view = false
        findViewById<TextView>(R.id.toolbar_title).setText(actionbar_name)
        SetImage()
        storyview_pos = sharedPref.getInt("storyview_pos", 1)
        // The cached list is reused only when storyview_pos lies in 1 to size - 1; with 10 items,
        // position 9 reuses it, while 10 or 0 reloads the category stored under "Set" from the
        // database.
        if (Category_list.category_list_ArrayList != null && Category_list.category_list_ArrayList.size > 0 && storyview_pos > 0 && storyview_pos < Category_list.category_list_ArrayList.size) {
            getdataofstory()
        } else {
            // The fresh empty list is replaced on the next line. getCategoryStories's result becomes
            // the shared list that every handler in this screen indexes by storyview_pos.
            Category_list.category_list_ArrayList = ArrayList()
            val id = sharedPref.getInt("Set", 0)
            Category_list.category_list_ArrayList = dbHelper.getCategoryStories(id)
            getdataofstory()
        }
    }

    /**
     * Fills the title and the cleaned body from the list entry at storyview_pos, restores the
     * saved sizes, sets the favourite and read controls, then attaches all click handlers.
     */
    fun getdataofstory() {
        if (Category_list.category_list_ArrayList != null && Category_list.category_list_ArrayList.size > 0) {
            findViewById<TextView>(R.id.text_title).setText(Category_list.category_list_ArrayList[storyview_pos].storyname)
            var text: String = Category_list.category_list_ArrayList[storyview_pos].storycontent
            // Leading and trailing characters at or below a space, which covers control
            // characters, are trimmed. Then the &quot; entity becomes a real double quote.
            text = text.trim { it <= ' ' }.replace("&quot;".toRegex(), "\"")
            // &nbsp; entities are dropped rather than turned into spaces, so words they joined run
            // together.
            text = text.trim { it <= ' ' }.replace("&nbsp;".toRegex(), "")
            findViewById<TextView>(R.id.multiline_text).setText(text)
            // Inter-word justification exists only from API 26; earlier devices show the body
            // left-aligned.
            if (Build.VERSION.SDK_INT >= 26) {
                findViewById<TextView>(R.id.multiline_text).justificationMode =
                    JUSTIFICATION_MODE_INTER_WORD
            }
            // Sizes are applied in raw pixels, so the same stored number looks smaller on denser
            // screens.
            startsize = sharedPref.getInt("Text_content", 46)
            endsize = sharedPref.getInt("Text_title", 56)
            findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize.toFloat())
            findViewById<TextView>(R.id.multiline_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, startsize.toFloat())
            // The size label shows the body size read back from the view, truncated to whole
            // pixels.
            findViewById<TextView>(R.id.txt_size).setText(findViewById<TextView>(R.id.multiline_text).textSize.toInt().toString())
            findViewById<TextView>(R.id.multiline_text).isEnabled = false

            if (Category_list.category_list_ArrayList[storyview_pos].storyname != null) {
                setImageFav()
            }
            // Read state is looked up by story name, and the button offers the opposite action: a
            // read story shows "mark as unread" in the grey style.
            if (dbHelper.checkIsRead(Category_list.category_list_ArrayList[storyview_pos].storyname)) {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_unread)
                findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.isReadTextColor))
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dottedgray)
                findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_read)

            } else {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_read)
                findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.staryImageBg2))
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dotted)
                findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_unread)
            }
            share_story()
            // setOnClickListener replaces any earlier listener, so calling this method again does
            // not stack handlers.
            findViewById<ImageView>(R.id.toolbar_back).setOnClickListener{
                HelperClass.clickCount(this)
                // HelperClass.clickCount runs first, so CLICK_COUNT is checked after it updates;
                // only when it equals 4 with internet is an interstitial loaded instead of going
                // back, and every other tap goes back at once.
                if (HelperClass.check_internet(this) && HelperClass.CLICK_COUNT == 4) {
                    HelperClass.category_list = true
                    HelperClass.loadInterstitialAd(this, this)
                } else {
                    onBackPressed()
                }
            }
            findViewById<ImageView>(R.id.image_fav).setOnClickListener{
                fav()
            }
            findViewById<ImageView>(R.id.font_size).setOnClickListener{
                font_size()
            }
            findViewById<LinearLayout>(R.id.font_plusss).setOnClickListener{sizeplus()}
            findViewById<LinearLayout>(R.id.font_minusss).setOnClickListener{ sizemin() }
            findViewById<LinearLayout>(R.id.readData).setOnClickListener{readdata()}
        }
    }

    /**
     * Toggles read state: the views switch to the new state first, then the database gets 0 for
     * unread or 1 for read under the story's name.
     */
    private fun readdata() {
        if (Category_list.category_list_ArrayList != null && Category_list.category_list_ArrayList.size > 0) {
            if (dbHelper.checkIsRead(Category_list.category_list_ArrayList[storyview_pos].storyname)) {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_read)
                findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.staryImageBg2))
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dotted)
                findViewById<ImageView>(R.id.ic_read).setImageDrawable(resources.getDrawable(R.drawable.ic_unread))
                dbHelper.updateIsReadStatus(Category_list.category_list_ArrayList[storyview_pos].storyname, 0)
            } else {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_unread)
                findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.isReadTextColor))
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dottedgray)
                findViewById<ImageView>(R.id.ic_read).setImageDrawable(resources.getDrawable(R.drawable.ic_read))
                dbHelper.updateIsReadStatus(
                    Category_list.category_list_ArrayList[storyview_pos].storyname, 1)
            }
        }
    }

    /**
     * Flips the favourite using isFavorite, writing the new value both to the list entry (as 0 or
     * 1) and to the database (as the strings "0" or "1"), with a snackbar naming the result.
     */
    private fun fav() {
        if (Category_list.category_list_ArrayList != null && Category_list.category_list_ArrayList.size > 0) {
            if (isFavorite) {
                val snackbar = Snackbar.make(
                    findViewById(R.id.relative),
                    resources.getString(R.string.mark_unfav),
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()
                Category_list.category_list_ArrayList[storyview_pos].setis_favorite(0)
                dbHelper.updateFavourite(Category_list.category_list_ArrayList[storyview_pos].storyname, "0")
                isFavorite = false
            } else {
                val snackbar = Snackbar.make(
                    findViewById(R.id.relative),
                    resources.getString(R.string.mark_fav),
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()
                Category_list.category_list_ArrayList[storyview_pos].setis_favorite(1)
                dbHelper.updateFavourite(Category_list.category_list_ArrayList[storyview_pos].storyname, "1")
                isFavorite = true
            }
        }
        // The icon is redrawn from the database after the toggle, and isFavorite is re-read there
        // too.
        setImageFav()
    }

    private fun setImageFav() {
        if (Category_list.category_list_ArrayList != null && Category_list.category_list_ArrayList.size > 0) {
            // isFavorite is always taken from the database here, not from the local toggle, so it
            // reflects the stored state.
            isFavorite = dbHelper.checkFavourite(Category_list.category_list_ArrayList[storyview_pos].storyname)
            if (isFavorite) {
                findViewById<ImageView>(R.id.image_fav).setImageResource(R.drawable.ic_favorite)
            } else {
                findViewById<ImageView>(R.id.image_fav).setImageResource(R.drawable.ic_c_favorite)
            }
        }
    }

    /**
     * Shows the font panel when it is INVISIBLE or GONE; from VISIBLE it goes to GONE, so one icon
     * opens and closes it.
     */
    fun font_size() {
        if (findViewById<CardView>(R.id.fontlayout).visibility == View.INVISIBLE || findViewById<CardView>(R.id.fontlayout).visibility == View.GONE) {
            findViewById<CardView>(R.id.fontlayout).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.fontlayout).visibility = View.GONE
        }
    }

    /**
     * Shrinks both sizes by one pixel. The stop applies only when both are at or below their
     * floors: from the defaults 46 and 56 they fall together and reach 34 and 44 after 12 taps,
     * and the next tap is refused.
     */
    fun sizemin() {
        val editor = sharedPref.edit()
        if (startsize <= 34 && endsize <= 44) {
            val snackbar = Snackbar.make(
                findViewById(R.id.relative),
                "You have reached minimum limit!!",
                Snackbar.LENGTH_SHORT
            )
            snackbar.show()
            findViewById<LinearLayout>(R.id.font_minusss).isClickable = false
        } else {
            startsize--
            endsize--
            findViewById<TextView>(R.id.multiline_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, startsize.toFloat())
            findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize.toFloat())
            findViewById<LinearLayout>(R.id.font_minusss).isClickable = true
        }
        findViewById<LinearLayout>(R.id.font_minusss).isClickable = true
        findViewById<TextView>(R.id.txt_size).setText(findViewById<TextView>(R.id.multiline_text).textSize.toInt().toString())
        // Both sizes are committed on every tap, including a refused one, so getdataofstory
        // restores them the next time a story opens.
        editor.putInt("Text_content", startsize)
        editor.putInt("Text_title", endsize)
        editor.commit()
    }

    /**
     * Grows both sizes by one pixel; from 46 and 56 they reach 60 and 70 after 14 taps, and
     * further taps only show the limit snackbar.
     */
    fun sizeplus() {
        val editor = sharedPref.edit()
        if (startsize >= 60 && endsize >= 70) {
            val snackbar = Snackbar.make(
                findViewById(R.id.relative),
                "You have reached maximum limit!!",
                Snackbar.LENGTH_SHORT
            )
            snackbar.show()
            findViewById<LinearLayout>(R.id.font_plusss).isClickable = false
        } else {
            startsize++
            endsize++
            findViewById<TextView>(R.id.multiline_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, startsize.toFloat())
            findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize.toFloat())
            findViewById<LinearLayout>(R.id.font_plusss).isClickable = true
        }
        findViewById<LinearLayout>(R.id.font_plusss).isClickable = true
        findViewById<TextView>(R.id.txt_size).setText(findViewById<TextView>(R.id.multiline_text).textSize.toInt().toString())
        editor.putInt("Text_content", startsize)
        editor.putInt("Text_title", endsize)
        editor.commit()
    }

    /**
     * Clears "fav_storyview" each time a story is shown, then sets the share button, which builds
     * the text from the views as they are at tap time.
     */
    fun share_story() {
        val editor = sharedPref.edit()
        editor.putBoolean("fav_storyview", false)
        editor.commit()
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener{
            val sharetitle: String = findViewById<TextView>(R.id.text_title).text.toString()
            val sharecontent: String = findViewById<TextView>(R.id.multiline_text).text.toString()
            val app_name = resources.getString(R.string.share_link)
            var file_uri = ""
            // Offline, the header image is visible, so its drawing cache is written as a
            // full-quality JPEG to shareimage.jpg in the external cache; the fixed name means each
            // share overwrites the last. Online, no image is attached.
            if (!HelperClass.check_internet(this@Story)) {
                findViewById<ImageView>(R.id.story_imageview).isDrawingCacheEnabled = true
                val bitmap = findViewById<ImageView>(R.id.story_imageview).drawingCache
                val cacheDir = externalCacheDir
                val mypath = cacheDir!!.toString() + "/shareimage.jpg"
                val imageFile = File(mypath)
                try {
                    FileOutputStream(imageFile).use { outputStream ->
                        val quality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        outputStream.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                file_uri = imageFile.absolutePath
            }
            // The shared text is the share_link string, the title and the body, each separated by
            // a newline, a space and another newline.
            val new_final_text = "$app_name\n \n$sharetitle\n \n$sharecontent"
            val intent = Intent(this@Story, Share_thanks::class.java)
            if (!HelperClass.check_internet(this@Story)) {
                intent.putExtra("Share_image", file_uri)
            }
            intent.putExtra("Share_text", new_final_text)
            intent.putExtra("quick_read", false)
            startActivity(intent)
        }
    }

    /**
     * Chooses the header drawable by comparing actionbar_name with each story_N string in turn; a
     * title that matches none leaves the image as it was.
     */
    fun SetImage() {
        if (actionbar_name == resources.getString(R.string.story_1)) {
            loadimg(R.drawable.akbar_birabal)
        } else if (actionbar_name == resources.getString(R.string.story_2)) {
            loadimg(R.drawable.arabian_night)
        } else if (actionbar_name == resources.getString(R.string.story_3)) {
            loadimg(R.drawable.best_stories)
        } else if (actionbar_name == resources.getString(R.string.story_4)) {
            loadimg(R.drawable.famous_stories)
        } else if (actionbar_name == resources.getString(R.string.story_5)) {
            loadimg(R.drawable.funny_stories)
        } else if (actionbar_name == resources.getString(R.string.story_6)) {
            loadimg(R.drawable.bedtime_stories)
        } else if (actionbar_name == resources.getString(R.string.story_7)) {
            loadimg(R.drawable.inspirational_stories)
        } else if (actionbar_name == resources.getString(R.string.story_8)) {
            loadimg(R.drawable.moral_stories)
        } else if (actionbar_name == resources.getString(R.string.story_9)) {
            loadimg(R.drawable.motivational_stories)
        } else if (actionbar_name == resources.getString(R.string.story_10)) {
            loadimg(R.drawable.panchatantra)
        } else if (actionbar_name == resources.getString(R.string.story_11)) {
            loadimg(R.drawable.kids_story)
        } else if (actionbar_name == resources.getString(R.string.story_12)) {
            loadimg(R.drawable.tenali_raman)
        }
    }

    /**
     * Loads a drawable resource through Glide with disk caching off and sets the result as the
     * background of story_imageview rather than its image content.
     */
    fun loadimg(img: Int) {
        Glide.with(this@Story).load(img).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            .into(object : CustomTarget<Drawable?>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    super.onLoadFailed(placeholder)
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    // setBackground exists from API 16; older versions use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) findViewById<ImageView>(R.id.story_imageview)
                        .setBackground(resource) else findViewById<ImageView>(R.id.story_imageview)
                        .setBackgroundDrawable(resource)
                }
            })
    }

    /**
     * After the normal back handling finishes the activity, Category_list is started again when
     * the screen was opened from a category ("cat_storyview" true).
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (sharedPref.getBoolean("cat_storyview", true)) {
            startActivity(Intent(this@Story, Category_list::class.java))
        } else if (sharedPref.getBoolean("fav_storyview", false)) {
        }
    }

}
