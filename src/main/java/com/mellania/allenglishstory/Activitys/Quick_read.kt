/*
 * Shows the quick-read stories from the local database one at a time, with a category banner, a
 * title, the body text, and controls to go to the next story, mark it read, favourite it and share
 * it. onCreate takes the theme and status bar colour from the stored night_mode flag, sizes the
 * offline banner padding from the screen diagonal, makes sure the database file exists and starts
 * the ads. onResume then loads the list, shows the story at miPosition and sets up the click
 * handlers; the next button moves miPosition forward and redraws the same views. Read and
 * favourite states are read from and written to the database, keyed by story name. A connectivity
 * check at each step decides whether the native ad or the category image is shown.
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
import android.text.Layout
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.Models.Quicklist_Model
import com.mellania.allenglishstory.R
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileOutputStream

class Quick_read() : AppCompatActivity() {
    /**
     * Replaced by a fresh query on every onResume; miPosition indexes into it.
     */
    var quick_list_ArrayList = ArrayList<Quicklist_Model>()
    var story_title = ""
    lateinit var dbHelper: DBHelper
    /**
     * Index of the story on screen. It starts at 0, only grows, and keeps its value across
     * onResume calls, so returning to the screen shows the same story.
     */
    private var miPosition = 0
    /**
     * Cached favourite state of the current story, used by fav() to pick the toggle direction.
     */
    private var isFavorite = false
    /**
     * Body and title text sizes in pixels, read from preferences in onResume.
     */
    var startsize = 0
    var endsize = 0
    /**
     * Snapshot of the category image that share() writes to a JPEG when offline.
     */
    var bitmap: Bitmap? = null
    var NightMode = false
    /**
     * Top padding applied to the layout with id relative when offline, so the content starts below
     * the category image.
     */
    var padding_in_px = 0
    var ad_view_container: RelativeLayout? = null
    lateinit var relativeLayout: RelativeLayout
    lateinit var sharedPref:SharedPreferences
    private var ad_view = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is chosen here, before setContentView, because a theme set after inflation
        // does not restyle views that already exist.
        sharedPref = this.getSharedPreferences("store_data", Context.MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else {
            setTheme(R.style.dayTheme)
        }
        // A custom status bar colour only takes effect when the window draws system bar
        // backgrounds and the translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NightMode) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.night_statusbar)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            }
        }
        setContentView(R.layout.activity_quick_read)
            var dm = DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Pixels divided by dots per inch gives inches. For example, 1080x2340 pixels at about
            // 400 dpi gives 2.7 by 5.85 inches, a diagonal of about 6.44, so the 180 branch is
            // taken.
            var x = (dm.widthPixels/dm.xdpi);
            var y = (dm.heightPixels/dm.ydpi);
            var diagonal = Math.sqrt((x*x + y*y).toDouble());
            if (diagonal >= 6.5) {
               // Converts dp to px with rounding: at density 2.625, 340 dp gives 892.5 + 0.5,
               // which becomes 893 px.
               padding_in_px=(340 * resources.displayMetrics.density + 0.5f).toInt();
            }
            else {
                // At density 2.625, 180 dp gives 472.5 + 0.5, which becomes 473 px.
                padding_in_px=(180 * resources.displayMetrics.density + 0.5f).toInt();
            }
        // When online, the native ad card replaces the category image; when offline, the image is
        // shown and the content is pushed down by padding_in_px. The night_shadows overlay is only
        // toggled in night mode.
        if (NightMode) {
            if (HelperClass.check_internet(this)) {
                findViewById<ImageView>(R.id.night_shadows).visibility = View.GONE
                findViewById<ImageView>(R.id.image_intent).visibility = View.GONE
                findViewById<CardView>(R.id.big_native_card).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.relative).setPadding(0, padding_in_px, 0, 0)
                findViewById<ImageView>(R.id.night_shadows).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_intent).visibility = View.VISIBLE
                findViewById<CardView>(R.id.big_native_card).visibility = View.GONE
            }
        } else {
            if (HelperClass.check_internet(this)) {
                findViewById<ImageView>(R.id.image_intent).visibility = View.GONE
                findViewById<CardView>(R.id.big_native_card).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.relative).setPadding(0, padding_in_px, 0, 0)
                findViewById<ImageView>(R.id.image_intent).visibility = View.VISIBLE
                findViewById<CardView>(R.id.big_native_card).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.share).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.toolbarimage_relative).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.font_size).visibility = View.GONE
        dbHelper = DBHelper(this)
        // The database is created and filled by copying only when its file is missing; this must
        // happen before onResume calls dbHelper.quickread().
        if (!applicationContext.getDatabasePath(HelperClass.DB_NAME).exists()) {
            dbHelper.readableDatabase
            dbHelper.copyDatabase(this)
        }
        // Called last, after setContentView, because it looks up views from the inflated layout.
        DisplayAds()
    }

    // Display of allads
    fun DisplayAds() {
        if (HelperClass.check_internet(this)) {
            val layout = findViewById<RelativeLayout>(R.id.ad_view_container)
            ad_view_container = layout
            AdaptiveBannerAds.bannerads(this, layout, getString(R.string.google_bottom_banner))
            findViewById<CardView>(R.id.big_native_card).visibility = View.VISIBLE
            HelperClass.ads.bigNative_GoogleAd(this, findViewById(R.id.progressbarBigNative), findViewById(R.id.big_native_card), resources.getString(R.string.story_detail_native_id))
        } else {
            findViewById<CardView>(R.id.big_native_card).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        ad_view =false
        // The listener is set again on every resume; each set replaces the previous one, so there
        // is still one handler.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener(){
            HelperClass.clickCount(this)
            // Because && binds tighter than ||, the interstitial path runs when online with
            // CLICK_COUNT exactly 4, or when CLICK_COUNT is above 5 whatever the connectivity.
            // quickread is set first so the interstitial code can tell where it was called from.
            if (HelperClass.check_internet(this) && HelperClass.CLICK_COUNT==4 || HelperClass.CLICK_COUNT >5) {
                HelperClass.quickread=true
                HelperClass.loadInterstitialAd(this,this)
            } else {
                onBackPressed()
            }
        }
        // The cast assumes quickread() returns a java.util.ArrayList of Quicklist_Model.
        quick_list_ArrayList = dbHelper.quickread() as java.util.ArrayList<Quicklist_Model>
        // With no stories there is nothing to show or act on.
        if (quick_list_ArrayList.isEmpty()) return
        getActionBarTitleText(quick_list_ArrayList.get(miPosition).cateid)
        story_title = quick_list_ArrayList.get(miPosition).storyname

        // The stored sizes are applied as raw pixels, with defaults of 46 px for the body and 56
        // px for the title.
        startsize=sharedPref.getInt("Text_content",46)
        endsize=sharedPref.getInt("Text_title",56)
        findViewById<TextView>(R.id.text_titles).setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize.toFloat())
        findViewById<TextView>(R.id.multiline_texts).setTextSize(TypedValue.COMPLEX_UNIT_PX, startsize.toFloat())
        // Disabling the body text keeps it from taking touch and focus while the ScrollView still
        // scrolls it.
        findViewById<TextView>(R.id.multiline_texts).setEnabled(false)
        if (NightMode) {
            // Both gradient colours are white and the gradient has zero length, so the night title
            // is painted plain white through the shader.
            val shader: Shader = LinearGradient(0f, 0f, 0f, 0f, intArrayOf(
                    resources.getColor(R.color.white),
                    resources.getColor(R.color.white)), null, Shader.TileMode.MIRROR)
            findViewById<TextView>(R.id.text_titles).getPaint().setShader(shader)
        }else{
            // Vertical gradient from gredient1 at y 0 to gredient2 at y 100 px; MIRROR reflects it
            // back and forth beyond that, so taller text alternates between the two colours.
            val shader: Shader = LinearGradient(0f, 0f, 0f, 100f, intArrayOf(
                    resources.getColor(R.color.gredient1),
                    resources.getColor(R.color.gredient2)), null, Shader.TileMode.MIRROR)
                    // Setting the shader to the Paint object
            findViewById<TextView>(R.id.text_titles).getPaint().setShader(shader)
        }

        // check_read runs before the text is set, so the read label matches the story at
        // miPosition; setImageFav does the same for the favourite icon and isFavorite.
        setImageFav()
        check_read()
        findViewById<TextView>(R.id.text_titles).setText(story_title)
        // The trim lambda drops every leading and trailing character at or below a space,
        // including control characters. &quot; becomes a quote character, and &nbsp; is removed
        // rather than turned into a space.
        findViewById<TextView>(R.id.multiline_texts).setText(quick_list_ArrayList.get(miPosition).storycontent
                .trim { it <= ' ' }
                .replace("&quot;", "\"")
                .trim { it <= ' ' }
                .replace("&nbsp;", ""))
        // Inter-word justification exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<TextView>(R.id.multiline_texts).justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
        findViewById<ImageView>(R.id.next_story).setOnClickListener(){
            // The button only advances below the last index: with 3 stories, at index 2 it shows
            // the last_record snackbar instead.
            if(miPosition != quick_list_ArrayList.size - 1) {
                miPosition++
                findViewById<ImageView>(R.id.next_story).isClickable = true
                // Scrolls back to the top so the new story is shown from its beginning.
                findViewById<ScrollView>(R.id.scroollview_quickread).scrollTo(0, 0)
                // Refreshes the favourite icon and the read label for the new index before the
                // text changes, keeping isFavorite in step with the new story.
                setImageFav()
                check_read()
                getActionBarTitleText(quick_list_ArrayList.get(miPosition).cateid)
                findViewById<TextView>(R.id.text_titles).setText(quick_list_ArrayList.get(miPosition).storyname)
                findViewById<TextView>(R.id.multiline_texts).setText(quick_list_ArrayList.get(miPosition).storycontent.trim { it <= ' ' }
                        .replace("&quot;", "\"").trim { it <= ' ' }
                        .replace("&nbsp;", ""))
                // Connectivity is checked again on each step, so the ad card or the category image
                // can switch while reading.
                if (!HelperClass.check_internet(this)) {
                    findViewById<RelativeLayout>(R.id.relative).setPadding(0, padding_in_px, 0, 0)
                    findViewById<CardView>(R.id.big_native_card).visibility = View.GONE
                    findViewById<ImageView>(R.id.image_intent).visibility = View.VISIBLE
                    getActionBarTitleText(quick_list_ArrayList.get(miPosition).cateid)
                    findViewById<ImageView>(R.id.image_intent).isDrawingCacheEnabled = false
                    // Keeps a bitmap in the field for share(), which uses it instead of a fresh
                    // capture when MainActivity.next is set.
                    bitmap = findViewById<ImageView>(R.id.image_intent).getDrawingCache(true)
                } else {
                    // Online, the padding is removed because the native card takes the place of
                    // the image.
                    findViewById<RelativeLayout>(R.id.relative).setPadding(0, 0, 0, 0)
                    findViewById<ImageView>(R.id.image_intent).visibility = View.GONE
                    findViewById<CardView>(R.id.big_native_card).visibility = View.VISIBLE
                }
            }else{
                // Disabling the click only affects this button view; it is not re-enabled when the
                // button is shown again.
                findViewById<ImageView>(R.id.next_story).isClickable = false
                val snackbar = Snackbar.make(findViewById(R.id.multiline_texts), "" + resources.getString(R.string.last_record), Snackbar.LENGTH_SHORT)
                snackbar.show()
            }
        }
        // The three handlers act on whatever story miPosition points to when they are tapped, not
        // when they were set.
        findViewById<ImageView>(R.id.image_fav).setOnClickListener() {
            fav()
        }
        findViewById<LinearLayout>(R.id.readDatas).setOnClickListener() {
            readdata()
        }
        findViewById<RelativeLayout>(R.id.last_relative).setOnClickListener() {
           share()
        }

    }

    /**
     * Shows the stored read state without changing it; the guard on size keeps get(miPosition)
     * from running on an empty list.
     */
    fun check_read(){
        if (quick_list_ArrayList.size > 0) {
            if (dbHelper.checkIsRead(quick_list_ArrayList.get(miPosition).storyname)) {
                findViewById<TextView>(R.id.ic_txt_read).setText(resources.getString(R.string.mark_as_unread))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.ic_txt_read).setTextColor(getColor(R.color.isReadTextColor))
                } else {
                    findViewById<TextView>(R.id.ic_txt_read).setTextColor(resources.getColor(R.color.isReadTextColor))
                }
                // A read story gets the gray dotted background, the read icon and the
                // mark_as_unread label, so the label always offers the opposite action.
                findViewById<LinearLayout>(R.id.readDatas).setBackgroundResource(R.drawable.dottedgray)
                findViewById<ImageView>(R.id.ic_reads).setImageResource(R.drawable.ic_read)
            } else {
                findViewById<TextView>(R.id.ic_txt_read).setText(resources.getString(R.string.mark_as_read))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.ic_txt_read).setTextColor(getColor(R.color.staryImageBg2))
                } else {
                    findViewById<TextView>(R.id.ic_txt_read).setTextColor(resources.getColor(R.color.staryImageBg2))
                }
                findViewById<LinearLayout>(R.id.readDatas).setBackgroundResource(R.drawable.dotted)
                findViewById<ImageView>(R.id.ic_reads).setImageResource(R.drawable.ic_unread)
            }
        }
    }

    fun share(){
        // fav_storyview is cleared with commit, which writes synchronously, before Share_thanks
        // starts and can read it.
        val editor = sharedPref.edit()
        editor.putBoolean("fav_storyview", false)
        editor.commit()
        val i = Intent(this, Share_thanks::class.java)
        var path=""
        // The image is only attached when offline, because only then is the category image on
        // screen instead of the ad.
        if (!HelperClass.check_internet(this)) {
            // When MainActivity.next is false, the image is captured now from the view's drawing
            // cache; otherwise the bitmap kept by the next-story handler is used.
            if(!MainActivity.next){
            findViewById<ImageView>(R.id.image_intent).setDrawingCacheEnabled(true)
            bitmap = findViewById<ImageView>(R.id.image_intent).getDrawingCache()
            }
            val cacheDir = getExternalCacheDir()!!
            val root = cacheDir.toString()
            // Always the same file name in the external cache, so each share overwrites the
            // previous image.
            val imageFile = File("$root/shareimage.jpg")
            try {
                // use closes the stream even if compress throws; JPEG quality 100 keeps the most
                // detail.
                FileOutputStream(imageFile).use { fileOutputStream ->
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                findViewById<ImageView>(R.id.image_intent).setDrawingCacheEnabled(false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            path = imageFile.absolutePath
        }
        // The share text is taken from the views, so it matches what is shown, including the text
        // after the quote and nbsp replacements.
        val story_name = findViewById<TextView>(R.id.text_titles).getText().toString()
        var data = findViewById<TextView>(R.id.multiline_texts).getText().toString()
        var sharing = resources.getString(R.string.share_link) + "\n \n" + story_name + "\n \n" + data
        i.putExtra("Share_text", sharing)
        if (!HelperClass.check_internet(this)) {
            i.putExtra("Share_image", path)
        }
        // Tells Share_thanks that it was opened from this screen.
        i.putExtra("quick_read",true)
        startActivity(i)
    }

    /**
     * Toggles the read state: it reads the current flag from the database, switches the views to
     * the opposite look, then stores 0 or 1. The views change before the write, and the write
     * result is not checked.
     */
    private fun readdata() {
        if (dbHelper.checkIsRead(quick_list_ArrayList.get(miPosition).storyname)) {
            findViewById<TextView>(R.id.ic_txt_read).setText(resources.getString(R.string.mark_as_read))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.ic_txt_read).setTextColor(getColor(R.color.staryImageBg2))
            } else {
                findViewById<TextView>(R.id.ic_txt_read).setTextColor(resources.getColor(R.color.staryImageBg2))
            }
            findViewById<LinearLayout>(R.id.readDatas).setBackgroundResource(R.drawable.dotted)
            findViewById<ImageView>(R.id.ic_reads).setImageResource(R.drawable.ic_unread)
            dbHelper.updateIsReadStatus(quick_list_ArrayList.get(miPosition).storyname, 0)
        } else {
            findViewById<TextView>(R.id.ic_txt_read).setText(resources.getString(R.string.mark_as_unread))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.ic_txt_read).setTextColor(getColor(R.color.isReadTextColor))
            } else {
                findViewById<TextView>(R.id.ic_txt_read).setTextColor(resources.getColor(R.color.isReadTextColor))
            }
            findViewById<LinearLayout>(R.id.readDatas).setBackgroundResource(R.drawable.dottedgray)
            findViewById<ImageView>(R.id.ic_reads).setImageResource(R.drawable.ic_read)
            dbHelper.updateIsReadStatus(quick_list_ArrayList.get(miPosition).storyname, 1)
        }
    }

    private fun fav() {
        // Which way the toggle goes depends on the cached isFavorite. Both the in-memory model and
        // the database row, keyed by story name, are updated.
        if (isFavorite) {
            val snackbar = Snackbar.make(findViewById(R.id.relatives), resources.getString(R.string.mark_unfav), Snackbar.LENGTH_SHORT)
            snackbar.show()
            quick_list_ArrayList.get(miPosition).setis_favorite(0)
            dbHelper.updateFavourite(quick_list_ArrayList.get(miPosition).storyname, "0")
            isFavorite = false
        } else {
            val snackbar = Snackbar.make(findViewById(R.id.relatives), resources.getString(R.string.mark_fav), Snackbar.LENGTH_SHORT)
            snackbar.show()
            quick_list_ArrayList.get(miPosition).setis_favorite(1)
            dbHelper.updateFavourite(quick_list_ArrayList.get(miPosition).storyname, "1")
            isFavorite = true
        }
        // setImageFav re-reads the database, so isFavorite ends up matching what was stored rather
        // than the local toggle.
        setImageFav()
    }

    /**
     * Called on the first display, on every next step and after each toggle in fav().
     */
    private fun setImageFav() {
        // isFavorite is always resynced from the database here, so it stays correct after moving
        // to another story.
        isFavorite = dbHelper.checkFavourite(quick_list_ArrayList.get(miPosition).storyname)
        if (isFavorite) {
            findViewById<ImageView>(R.id.image_fav).setImageResource(R.drawable.ic_favorite)
        } else {
            findViewById<ImageView>(R.id.image_fav).setImageResource(R.drawable.ic_c_favorite)
        }
    }

    /**
     * Maps a category id to its banner image and toolbar title. Ids 1 to 12 each have their own
     * pair, and any other id falls back to the images and title of id 1.
     */
    private fun getActionBarTitleText(cate_id: Int) {
        when (cate_id) {
            1 -> {
                loadimg(R.drawable.akbar_birabal)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_1))
            }
            2 -> {
                loadimg(R.drawable.arabian_night)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_2))
            }
            3 -> {
                loadimg(R.drawable.best_stories)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_3))
            }
            4 -> {
                loadimg(R.drawable.famous_stories)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_4))
            }
            5 -> {
                loadimg(R.drawable.funny_stories)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_5))
            }
            6 -> {
                loadimg(R.drawable.bedtime_stories)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_6))
            }
            7 -> {
                loadimg(R.drawable.inspirational_stories)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_7))
            }
            8 -> {
                loadimg(R.drawable.moral_stories)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_8))
            }
            9 -> {
                loadimg(R.drawable.motivational_stories)
                // getText keeps any styling in the string resource, while the getString branches
                // set plain text.
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getText(R.string.story_9))
            }
            10 -> {
                loadimg(R.drawable.panchatantra)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_10))
            }
            11 -> {
                loadimg(R.drawable.kids_story)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getText(R.string.story_11))
            }
            12 -> {
                loadimg(R.drawable.tenali_raman)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getText(R.string.story_12))
            }
            else -> {
                loadimg(R.drawable.akbar_birabal)
                findViewById<TextView>(R.id.toolbar_title).setText(resources.getString(R.string.story_1))
            }
        }
    }

    /**
     * Glide decodes the resource off the main thread, and the target then sets it as the
     * background, not the source image, of image_intent.
     */
    fun loadimg(drawable: Int) {
        Glide.with(this)
                .load(drawable)
                .into(object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        // setBackground exists from API 16; older releases use the older
                        // setBackgroundDrawable for the same effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            findViewById<ImageView>(R.id.image_intent).setBackground(resource)
                        } else {
                            findViewById<ImageView>(R.id.image_intent).setBackgroundDrawable(resource)
                        }
                    }
                })
    }

    /**
     * Only calls super, so behaviour is the default: the activity finishes. The toolbar back
     * button also ends here when no interstitial is shown.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
