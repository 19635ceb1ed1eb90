/*
 * Shows one story taken from the shared favourites list and lets the reader change its font size,
 * favourite flag and read flag. onCreate applies the day or night look from preferences, sizes the
 * header by the screen's diagonal, chooses the category title and starts the ads. onResume then
 * reads the chosen index, fills the title and body from favrite_list_ArrayList at that index,
 * applies the saved sizes and syncs the favourite and read indicators with DBHelper before it sets
 * the click handlers. State is shared through sharedPref keys such as "storyview_pos",
 * "Text_content" and "Text_title", which are read on each resume and written back by the size
 * buttons. isFavorite has to be reloaded by setImageFav before fav() decides whether to add or
 * remove.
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mellania.allenglishstory.Activitys.Favrite_storys.Companion.favrite_list_ArrayList
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.HelperClass.Companion.CLICK_COUNT
import com.mellania.allenglishstory.HelperClass.Companion.check_internet
import com.mellania.allenglishstory.HelperClass.Companion.clickCount
import com.mellania.allenglishstory.HelperClass.Companion.loadInterstitialAd
import com.mellania.allenglishstory.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileOutputStream

import kotlin.math.sqrt

/**
 * The story shown is the element of the companion list favrite_list_ArrayList at storyview_pos.
 * Read, favourite and size state is loaded again from DBHelper or sharedPref on each resume and is
 * not held across pauses.
 */
class Fav_Story : AppCompatActivity() {
    /**
     * Category title shown in the toolbar. SetImage compares it with the story_1 to story_12
     * strings to choose the header drawable, so a value outside those strings loads no image.
     */
    var actionbar_name: String = ""
    /**
     * Body text size in pixels. onResume loads it from "Text_content" (default 46), and sizeplus
     * or sizemin move it by one.
     */
    var startsize = 0
    /**
     * Title size in pixels, loaded from "Text_title" (default 56). It moves together with
     * startsize, so the defaults stay 10 px apart.
     */
    var endsize = 0

    //favourite
    lateinit var dbHelper: DBHelper
    /**
     * Cached favourite state of the current story. setImageFav reloads it from the database and
     * fav() flips it, so it only holds a real value after onResume has run setImageFav.
     */
    private var isFavorite = false

    lateinit var sharedPref: SharedPreferences
    /**
     * Read once in onCreate. The theme, status bar, icons and title shader all branch on it, so a
     * change to the preference takes effect only when the activity is created again.
     */
    var NightMode = false

    var count = 0

    //admob
    private var ad_view = false
    /**
     * Set only when DisplayAds finds a connection; stays null when offline.
     */
    var ad_view_container: RelativeLayout? = null

    /**
     * Index into favrite_list_ArrayList of the story on screen. It is 1 until onResume reads
     * "storyview_pos", whose default is also 1.
     */
    var storyview_pos: Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView below so that the inflated views take their
        // colours from the day or night style.
        sharedPref = this.getSharedPreferences("store_data", Context.MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else {
            setTheme(R.style.dayTheme)
        }
        // statusBarColor only takes effect when the window draws the system bar backgrounds and
        // the translucent status flag is off, so both flags are set before the colour.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightMode) {
                getWindow().statusBarColor = ContextCompat.getColor(this, R.color.night_statusbar)
            } else {
                getWindow().statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            }
        }
        setContentView(R.layout.activity_story)
        findViewById<RelativeLayout>(R.id.toolbarimage_relative).visibility = View.VISIBLE
        // Converts the pixel size to inches with the dpi of each axis. For example, 1080x2340 at
        // 400 dpi gives 2.7 by 5.85 inches, a diagonal of about 6.44, so 180 dp is used.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val yInches = displayMetrics.heightPixels / displayMetrics.ydpi
        val xInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val diagonalInches = sqrt((xInches * xInches + yInches * yInches).toDouble())
        val scale = resources.displayMetrics.density
        // Adding 0.5 before toInt rounds to the nearest pixel. With density 2.625, 180 dp becomes
        // 472.5 + 0.5 = 473 px.
        val dpAsPixels = if (diagonalInches >= 6.5) {
            (340 * scale + 0.5f).toInt()
        } else {
            (180 * scale + 0.5f).toInt()
        }
        // Online, the native ad card takes the place of the header image. Offline, the image is
        // shown and "relatives" is padded down by dpAsPixels so the text starts below it. Night
        // mode adds the night_shadow overlay over the offline image.
        if (NightMode) {
            if (check_internet(this)) {
                findViewById<View>(R.id.night_shadow).visibility = View.GONE
                findViewById<View>(R.id.story_imageview).visibility = View.GONE
                findViewById<View>(R.id.big_native_card).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.relatives).setPadding(0, dpAsPixels, 0, 0)
                findViewById<View>(R.id.night_shadow).visibility = View.VISIBLE
                findViewById<View>(R.id.story_imageview).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.fontplus).setImageResource(R.drawable.ic_pluse_night)
            findViewById<ImageView>(R.id.fontminus).setImageResource(R.drawable.ic_minuse_night)
        } else {
            if (check_internet(this)) {
                findViewById<View>(R.id.big_native_card).visibility = View.VISIBLE
                findViewById<View>(R.id.story_imageview).visibility = View.GONE
            } else {
                findViewById<View>(R.id.relatives).setPadding(0, dpAsPixels, 0, 0)
                findViewById<View>(R.id.story_imageview).visibility = View.VISIBLE
            }
            findViewById<View>(R.id.night_shadow).visibility = View.GONE
            findViewById<ImageView>(R.id.fontplus).setImageResource(R.drawable.ic_plusee)
            findViewById<ImageView>(R.id.fontminus).setImageResource(R.drawable.ic_minusee)
        }
        // Created here because onResume, readdata and fav all query it and onResume runs after
        // onCreate.
        dbHelper = DBHelper(this)
        // When "cat_storyview" is true (the default), the title is the saved "actionbar_name"
        // string, with story_1 as fallback. Otherwise "id" 1 to 12 chooses a story string, and any
        // other id leaves actionbar_name empty, so SetImage loads nothing.
        if (sharedPref.getBoolean("cat_storyview", true)) {
            actionbar_name = sharedPref.getString("actionbar_name", resources.getString(R.string.story_1)).toString()
        } else {
            val position = sharedPref.getInt("id", 0)
            if (position == 1) {
                actionbar_name = resources.getString(R.string.story_1)
            } else if (position == 2) {
                actionbar_name = resources.getString(R.string.story_2)
            } else if (position == 3) {
                actionbar_name = resources.getString(R.string.story_3)
            } else if (position == 4) {
                actionbar_name = resources.getString(R.string.story_4)
            } else if (position == 5) {
                actionbar_name = resources.getString(R.string.story_5)
            } else if (position == 6) {
                actionbar_name = resources.getString(R.string.story_6)
            } else if (position == 7) {
                actionbar_name = resources.getString(R.string.story_7)
            } else if (position == 8) {
                actionbar_name = resources.getString(R.string.story_8)
            } else if (position == 9) {
                actionbar_name = resources.getString(R.string.story_9)
            } else if (position == 10) {
                actionbar_name = resources.getString(R.string.story_10)
            } else if (position == 11) {
                actionbar_name = resources.getString(R.string.story_11)
            } else if (position == 12) {
                actionbar_name = resources.getString(R.string.story_12)
            }
        }
        if (!NightMode) {
            // Gradient over the first 100 px of the title's height. MIRROR tiling repeats it,
            // reflected, for taller text.
            val textShader = LinearGradient(0f, 0f, 0f, 100f, intArrayOf(resources.getColor(R.color.gredient1), resources.getColor(R.color.gredient2)), null, Shader.TileMode.MIRROR)
            findViewById<TextView>(R.id.text_title).paint.shader = textShader
        } else {
            // Both colours are white, so the night title is drawn plain white through the same
            // shader path.
            val textShader = LinearGradient(0f, 0f, 0f, 0f, intArrayOf(resources.getColor(R.color.white), resources.getColor(R.color.white)), null, Shader.TileMode.MIRROR)
            findViewById<TextView>(R.id.text_title).paint.shader = textShader
        }
        DisplayAds()
        // Tapping the story area or the native card closes the font panel if it is open. font_size
        // is the only way to open it.
        findViewById<LinearLayout>(R.id.linear_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<View>(R.id.fontlayout).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.fontlayout).visibility = View.GONE
                }
            }
        })
        findViewById<CardView>(R.id.big_native_card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<View>(R.id.fontlayout).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.fontlayout).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Checks the connection once. When online, it loads an adaptive banner into ad_view_container
     * and a big native ad into the card with its progress bar. When offline, it hides the card.
     */
    fun DisplayAds() {
        if (check_internet(this)) {
            val layout = findViewById<RelativeLayout>(R.id.ad_view_container)
            ad_view_container = layout
            AdaptiveBannerAds.bannerads(this, layout, getString(R.string.google_bottom_banner))
            findViewById<View>(R.id.big_native_card).visibility = View.VISIBLE
            HelperClass.ads.bigNative_GoogleAd(this, findViewById<ProgressBar>(R.id.progressbarBigNative),
                    findViewById<CardView>(R.id.big_native_card), resources.getString(R.string.story_detail_native_id))
        } else {
            findViewById<View>(R.id.big_native_card).visibility = View.GONE
        }
    }

    /**
     * Runs on every return to the screen, so the title, image, text, sizes and indicators reflect
     * whatever changed elsewhere. The listeners are set here on each resume and replace the ones
     * set before.
     */
    override fun onResume() {
        super.onResume()
        ad_view = false
        findViewById<TextView>(R.id.toolbar_title).text = actionbar_name
        SetImage()
        try {
            // Read again on each resume so that a new selection made on another screen is picked
            // up.
            storyview_pos = sharedPref.getInt("storyview_pos", 1)
        } catch (e: IndexOutOfBoundsException) {
            storyview_pos = 1
        }
        // With a null or empty list, the title and body keep their layout defaults and the
        // favourite and read sections below are skipped.
        if (favrite_list_ArrayList != null && favrite_list_ArrayList.size > 0) {
            // The title is set through the TextView whose paint carries the gradient shader set in
            // onCreate.
            findViewById<TextView>(R.id.text_title).text = favrite_list_ArrayList[storyview_pos].storyname
            // Trims whitespace and control characters, turns &quot; entities into quotes, and
            // drops &nbsp; entities entirely, so words joined by them run together.
            val text = favrite_list_ArrayList[storyview_pos].storycontent.trim { it <= ' ' }.replace("&quot;".toRegex(), "\"").trim { it <= ' ' }.replace("&nbsp;".toRegex(), "")
            findViewById<TextView>(R.id.multiline_text).text = text
        }
        // Inter-word justification exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<TextView>(R.id.multiline_text).justificationMode = JUSTIFICATION_MODE_INTER_WORD
        }
        // Sizes are applied in raw pixels to match what sizeplus and sizemin store. txt_size shows
        // the size read back from the view, for example "46" with the defaults.
        startsize = sharedPref.getInt("Text_content", 46)
        endsize = sharedPref.getInt("Text_title", 56)
        findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize.toFloat())
        findViewById<TextView>(R.id.multiline_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, startsize.toFloat())
        findViewById<TextView>(R.id.txt_size).text = findViewById<TextView>(R.id.multiline_text).textSize.toInt().toString()
        findViewById<TextView>(R.id.multiline_text).isEnabled = false
        // favourite
        if (favrite_list_ArrayList != null && favrite_list_ArrayList.size > 0) {
            // setImageFav also refreshes isFavorite from the database, which fav() depends on to
            // decide whether to add or remove.
            if (favrite_list_ArrayList[storyview_pos].storyname != null) setImageFav()
            // read & unread
            if (dbHelper.checkIsRead(favrite_list_ArrayList[storyview_pos].storyname)) {
                // A read story offers "mark as unread" with the gray dotted background and the
                // read icon. readdata switches between this look and the unread one.
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_unread)
                // Context.getColor(int) exists only from API 23, so older devices use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.txt_read).setTextColor(getColor(R.color.isReadTextColor))
                } else {
                    findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.isReadTextColor))
                }
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dottedgray)
                findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_read)
            } else {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_read)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.txt_read).setTextColor(getColor(R.color.staryImageBg2))
                } else {
                    findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.staryImageBg2))
                }
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dotted)
                findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_unread)
            }
        }
        // Only attaches the share button listener. The text to share is read from the views when
        // the button is tapped.
        share_story()
        // After clickCount(this) runs, a value of exactly 4 for CLICK_COUNT, with a connection,
        // sets category_list and shows an interstitial instead of going back. Every other case
        // goes straight to onBackPressed.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            clickCount(this)
            if (check_internet(this) && CLICK_COUNT == 4) {
                HelperClass.category_list = true
                loadInterstitialAd(this, this)
            } else {
                onBackPressed()
            }
        }
        findViewById<ImageView>(R.id.image_fav).setOnClickListener { fav() }
        findViewById<ImageView>(R.id.font_size).setOnClickListener { font_size() }
        findViewById<LinearLayout>(R.id.font_plusss).setOnClickListener { sizeplus() }
        findViewById<LinearLayout>(R.id.font_minusss).setOnClickListener { sizemin() }
        findViewById<LinearLayout>(R.id.readData).setOnClickListener { readdata() }
    }

    /**
     * Toggles the read flag. It checks the stored state, switches the button to the opposite look
     * and writes the new value: 0 when the story was read, 1 when it was not.
     */
    private fun readdata() {
        if (favrite_list_ArrayList != null && favrite_list_ArrayList.size > 0) {
            if (dbHelper.checkIsRead(favrite_list_ArrayList[storyview_pos].storyname)) {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_read)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.txt_read).setTextColor(getColor(R.color.staryImageBg2))
                } else {
                    findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.staryImageBg2))
                }
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dotted)
                findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_unread)
                dbHelper.updateIsReadStatus(favrite_list_ArrayList[storyview_pos].storyname, 0)
            } else {
                findViewById<TextView>(R.id.txt_read).text = resources.getString(R.string.mark_as_unread)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.txt_read).setTextColor(getColor(R.color.isReadTextColor))
                } else {
                    findViewById<TextView>(R.id.txt_read).setTextColor(resources.getColor(R.color.isReadTextColor))
                }
                findViewById<LinearLayout>(R.id.readData).setBackgroundResource(R.drawable.dottedgray)
                findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_read)
                dbHelper.updateIsReadStatus(favrite_list_ArrayList[storyview_pos].storyname, 1)
            }
        }
    }

    /**
     * Uses isFavorite to choose the direction. It updates both the list item and the database,
     * where the value is the string "0" or "1", then calls setImageFav to redraw the icon from the
     * stored value.
     */
    private fun fav() {
        if (favrite_list_ArrayList != null && favrite_list_ArrayList.size > 0) {
            if (isFavorite) {
                val snackbar = Snackbar
                        .make(findViewById<View>(R.id.relative), resources.getString(R.string.mark_unfav), Snackbar.LENGTH_SHORT)
                snackbar.show()
                favrite_list_ArrayList[storyview_pos].setis_favorite(0)
                dbHelper.updateFavourite(favrite_list_ArrayList[storyview_pos].storyname, "0")
                isFavorite = false
            } else {
                val snackbar = Snackbar.make(findViewById<View>(R.id.relative), resources.getString(R.string.mark_fav), Snackbar.LENGTH_SHORT)
                snackbar.show()
                favrite_list_ArrayList[storyview_pos].setis_favorite(1)
                dbHelper.updateFavourite(favrite_list_ArrayList[storyview_pos].storyname, "1")
                isFavorite = true
            }
        }
        setImageFav()
    }

    /**
     * Loads the favourite state from the database by story name and shows the filled or outlined
     * heart, keeping isFavorite in step with what is stored.
     */
    private fun setImageFav() {
        if (favrite_list_ArrayList != null && favrite_list_ArrayList.size > 0) {
            isFavorite = dbHelper.checkFavourite(favrite_list_ArrayList[storyview_pos].storyname)
            if (isFavorite) {
                findViewById<ImageView>(R.id.image_fav).setImageResource(R.drawable.ic_favorite)
            } else {
                findViewById<ImageView>(R.id.image_fav).setImageResource(R.drawable.ic_c_favorite)
            }
        }
    }

    /**
     * Treats INVISIBLE and GONE both as hidden, so a tap opens the panel from either state and
     * closes it only when it is VISIBLE.
     */
    fun font_size() {
        if (findViewById<View>(R.id.fontlayout).visibility == View.INVISIBLE || findViewById<View>(R.id.fontlayout).visibility == View.GONE) {
            findViewById<View>(R.id.fontlayout).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.fontlayout).visibility = View.GONE
        }
    }

    /**
     * Stops only when the body is 34 or less and the title is 44 or less. From the defaults 46 and
     * 56, twelve presses reach 34 and 44, and the thirteenth shows the limit message.
     */
    fun sizemin() {
        val editor: SharedPreferences.Editor
        editor = sharedPref.edit()
        if (startsize <= 34 && endsize <= 44) {
            val snackbar = Snackbar
                    .make(findViewById<View>(R.id.relative), "You have reached minimum limit!!", Snackbar.LENGTH_SHORT)
            snackbar.show()
            findViewById<LinearLayout>(R.id.font_minusss).isClickable = false
        } else {
            // Body and title shrink by one pixel together so that their gap stays the same.
            startsize--
            endsize--
            findViewById<TextView>(R.id.multiline_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, startsize.toFloat())
            findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize.toFloat())
            findViewById<LinearLayout>(R.id.font_minusss).isClickable = true
        }
        findViewById<LinearLayout>(R.id.font_minusss).isClickable = true
        // The label shows the body size read back from the view after the change.
        findViewById<TextView>(R.id.txt_size).text = findViewById<TextView>(R.id.multiline_text).textSize.toInt().toString()
        // The sizes are saved even when the limit was hit, in which case the values are unchanged.
        // commit writes them synchronously, before onResume could read them again.
        editor.putInt("Text_content", startsize)
        editor.putInt("Text_title", endsize)
        editor.commit()
    }

    /**
     * Grows body and title together until the body is at least 60 and the title at least 70. From
     * 46 and 56, fourteen presses reach 60 and 70, and the fifteenth shows the limit message.
     */
    fun sizeplus() {
        val editor: SharedPreferences.Editor
        editor = sharedPref.edit()
        if (startsize >= 60 && endsize >= 70) {
            val snackbar = Snackbar
                    .make(findViewById<View>(R.id.relative), "You have reached maximum limit!!", Snackbar.LENGTH_SHORT)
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
        findViewById<TextView>(R.id.txt_size).text = findViewById<TextView>(R.id.multiline_text).textSize.toInt().toString()
        // Saves the new sizes under the keys onResume reads, so the chosen size carries over to
        // later visits.
        editor.putInt("Text_content", startsize)
        editor.putInt("Text_title", endsize)
        editor.commit()
    }

    /**
     * Wires the share button. The title and body are read from the views at tap time, so they
     * match the story currently on screen.
     */
    fun share_story() {
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var path = ""
                val title = findViewById<TextView>(R.id.text_title).text.toString()
                val body = findViewById<TextView>(R.id.multiline_text).text.toString()
                val marketdata = resources.getString(R.string.share_link)
                // When offline, the header image is visible, so its drawing cache is saved as a
                // full-quality JPEG named shareimage.jpg in the external cache and its path is
                // passed on. When online, no image is attached because the header is hidden.
                if (!check_internet(this@Fav_Story)) {
                    findViewById<View>(R.id.story_imageview).isDrawingCacheEnabled = true
                    val bitmap = findViewById<View>(R.id.story_imageview).drawingCache
                    val filename = externalCacheDir!!.toString() + "/shareimage.jpg"
                    val imagefile = File(filename)
                    try {
                        FileOutputStream(imagefile).use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.flush()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    path = imagefile.absolutePath
                }
                // Share text is the share_link string, the title and the body, separated by blank
                // lines that each hold one space.
                val shareBody = "$marketdata\n \n$title\n \n$body"
                // Hands the share off to Share_thanks with the text and, offline, the image path.
                // quick_read is always false from this screen.
                val shareintent = Intent(this@Fav_Story, Share_thanks::class.java)
                if (!check_internet(this@Fav_Story)) {
                    shareintent.putExtra("Share_image", path)
                }
                shareintent.putExtra("Share_text", shareBody)
                shareintent.putExtra("quick_read", false)

                startActivity(shareintent)

            }
        })
    }

    /**
     * Chooses the header drawable by comparing the toolbar title with each category string. With
     * no match, nothing is loaded and the header keeps its current background.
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
     * Glide decodes the drawable into a CustomTarget and sets it as the background of
     * story_imageview rather than its image content. setBackgroundDrawable is used only below API
     * 16.
     */
    fun loadimg(drawable: Int) {
        Glide.with(findViewById<View>(R.id.story_imageview).context)
                .load(drawable)
                .into(object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        if (Build.VERSION.SDK_INT >= 16) findViewById<View>(R.id.story_imageview).background = resource else findViewById<View>(R.id.story_imageview).setBackgroundDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        super.onLoadFailed(placeholder)
                    }
                })
    }

    /**
     * After the default back handling, a "cat_storyview" value of true (the default) also opens
     * Category_list.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (sharedPref.getBoolean("cat_storyview", true)) {
            startActivity(Intent(this@Fav_Story, Category_list::class.java))
        } else {
            if (sharedPref.getBoolean("fav_storyview", false)) {
            }
        }
    }
}
