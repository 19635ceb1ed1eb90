/*
 * Runs the home screen: a three-column grid of six tiles, a navigation drawer, an options menu for
 * night mode, and banner and native ad slots. onCreate applies the stored theme before inflating
 * the layout, then loads ads, the rating dialogs, any pending notification action and, from the
 * third counted launch, the remote banner list. onResume repeats the update and transfer checks
 * and refills the grid each time the screen returns. The lists updateList, transferList and
 * DataList start empty; an empty list starts a Firebase Remote Config fetch, and a filled one is
 * acted on. Most state lives in the "store_data" preferences: night_mode, counter, NoThanks, rate
 * and per-banner closed flags.
 */
package com.mellania.allenglishstory.Activitys

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mellania.allenglishstory.Adapters.CustomBannerAdAdapter
import com.mellania.allenglishstory.Adapters.Home_Adapter
import com.mellania.allenglishstory.AdaptiveBannerAds
import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.Models.Data
import com.mellania.allenglishstory.Models.Home_Model
import com.mellania.allenglishstory.Models.MoreAppsData
import com.mellania.allenglishstory.Models.Transfer
import com.mellania.allenglishstory.Models.Update
import com.mellania.allenglishstory.R
import com.mellania.allenglishstory.RecyclerTouchListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONArray

import java.util.ArrayList
import java.util.HashMap

import kotlin.random.Random

/**
 * Acts as its own drawer listener, so nav_view sends item taps to onNavigationItemSelected, and
 * onCreate also calls that method directly for the first item.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Built once in recyclerviewdata over imageModelArrayList; getdata calls notifyDataSetChanged
     * on it after refilling that list in place.
     */
    private var adapter: Home_Adapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Mirror of the night_mode preference; onCreate, onCreateOptionsMenu and onOptionsItemSelected
     * each read it again from sharedPref rather than relying on the value left from an earlier
     * call.
     */
    var NightMode = false
    lateinit var sharedPref: SharedPreferences
    /**
     * Copy of the counter preference read in onCreate; it is compared with 3 for banners and with
     * 2 and 10 for the rating dialogs, whose later and negative buttons set it and the preference
     * back to 0. This class never increments it.
     */
    var totalCount = 0
    /**
     * Time in milliseconds of the previous exitApplication call, 0 before the first one; compared
     * against a 3000 ms window.
     */
    private var back_pressed: Long = 0
    lateinit var mAlertDialog: AlertDialog
    lateinit var builder: AlertDialog.Builder
    /**
     * Set true only when the privacy screen is opened from the drawer; onCreate calls DisplayAds
     * only while it is false.
     */
    var privacy_show = false
    lateinit var dialogView: View
    lateinit var rating_bar: RatingBar
    /**
     * Replaced on every checkForUpdate call, so each resume gets a new manager and new update
     * info; popupSnackbarForCompleteUpdate uses whichever manager the latest call stored.
     */
    internal var appUpdateManagerData: AppUpdateManager? = null
    internal var appUpdateInfoTask: Task<AppUpdateInfo?>? = null

    //multibanner
    var showAdsData = 1

    /**
     * Banner entries for multiHeader; callApiService clears it before each fetch, and a non-empty
     * list lets multiHeaderBannerData skip the fetch.
     */
    var DataList: ArrayList<Data> = ArrayList()
    /**
     * Remote update entries read by checkVersion; an empty list makes CheckAppUpdate start a
     * Remote Config fetch instead of checking.
     */
    var updateList: ArrayList<Update?> = ArrayList()
    /**
     * Remote transfer entries read by checkTransfer; an empty list makes appTransfer start a
     * fetch, and a filled one shows its dialogs again on each resume.
     */
    var transferList: ArrayList<Transfer?> = ArrayList()

    /**
     * Remember which storage-gated tile started the permission request; onRequestPermissionsResult
     * reads them once the system answers.
     */
    var categoryflag = false
    var quickreadflag = false
    var favriteflag = false

    /**
     * Looked up in DisplayAds only when check_internet returns true, so it stays null otherwise.
     */
    var ad_view_container: RelativeLayout? = null

    //exit app
    lateinit var alertExitDialog: AlertDialog
    lateinit var randomAds: MoreAppsData
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results for any other request code are ignored there.
     */
    val REQUEST_ID_MULTIPLE_PERMISSIONS = 1
    private val TAG = "tag"

    //TransferData data
    lateinit var enable: String
    /**
     * Overwritten by each pass of the loop in checkTransfer, so after the loop they hold the
     * values of the last entry.
     */
    lateinit var transfer_title: String
    lateinit var transfer_text: String
    lateinit var link: String
    /**
     * Order matters here: the theme must be chosen before setContentView, the counter must be
     * loaded before Count_dialog and the banner check, and the grid is built last so the tile list
     * exists before onResume calls getdata.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //------------- Night mode-----------------------
        sharedPref = getSharedPreferences("store_data", MODE_PRIVATE)
        NightMode = sharedPref.getBoolean("night_mode", false)

        // setTheme only affects views inflated after it, so it runs before setContentView; a night
        // mode toggle relies on recreate() bringing control back through this branch.
        if (NightMode) {
            setTheme(R.style.nighttheme)
        } else {
            setTheme(R.style.dayTheme)
        }
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextAppearance(this, R.style.Rubik_medium)
        // Resets the shared companion flag on every creation of this activity, including
        // recreations after a night mode toggle.
        next = false

        //------------------------Drawer--------------
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // The toggle listens to drawer slides so the toolbar icon follows the drawer, and
        // syncState sets the icon to the drawer's current state once the toggle is attached.
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()


        nav_view.setNavigationItemSelectedListener(this)
        // The night icon in the drawer header is visible only while night mode is on, so it always
        // matches the theme chosen above.
        val v = nav_view.getHeaderView(0)
        val night_main = v.findViewById<ImageView>(R.id.night_imageView)
        if (NightMode) {
            night_main.visibility = View.VISIBLE
        } else {
            night_main.visibility = View.GONE
        }

        //----------------------Preference initialisations put ads and dialog data--------------
        sharedPref = getSharedPreferences("store_data", MODE_PRIVATE)
        // Read once per creation; the threshold checks below and in Count_dialog all use this
        // snapshot.
        totalCount = sharedPref.getInt("counter", 0)
        if (!privacy_show) {
            DisplayAds()
        }
        // Both rating dialogs depend on totalCount, so this call has to follow the read above.
        Count_dialog()

        //-----------------------One signal initialert-----------------------------------
        One_signal()
        if (HelperClass.check_internet(this)) {
            // The remote banner list is loaded only when check_internet returns true and the
            // stored counter is at least 3; below that banner_add gets no adapter here.
            if (totalCount >= 3) {
                multiHeaderBannerData()
            }
        }
        toolbar.title = (resources.getString(R.string.app_name))
        val m = nav_view.menu
        val mi = m.getItem(0)

        // Runs the drawer's first menu item as if it were tapped; the handler also closes the
        // drawer and returns false, so no item is marked selected.
        onNavigationItemSelected(mi)
        nav_view.itemIconTintList = null
        recyclerviewdata();
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the system
     * request and returns false at once; the answer arrives later in onRequestPermissionsResult,
     * which is why callers set a flag instead of waiting.
     */
    private fun checkAndRequestPermissions(): Boolean {

        val externalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val listPermissionsNeeded: MutableList<String> = java.util.ArrayList()



        if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_ID_MULTIPLE_PERMISSIONS)
            return false
        }
        return true
    }

    /**
     * Maps each requested permission to its result, then either opens the screen whose flag is set
     * or, on denial, explains the need again, choosing between a new request and the settings
     * page.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // A finishing activity opens no screens and shows no dialogs from a late result.
            if (isFinishing) {
                return
            }

            // Seeded as granted and then overwritten by the real results; an empty grantResults
            // array, as when the request is cancelled, skips the whole block below.
            val perms: MutableMap<String, Int> = HashMap()
            // Initialize the map with the permission
            perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED


            // Fill with actual results from user
            if (grantResults.isNotEmpty()) {
                var i = 0
                val size = permissions.size
                if (size > 0) {
                    // Pairs permissions[i] with grantResults[i]; for one request both arrays have
                    // the same length, so each permission gets its own result.
                    do {
                        perms[permissions[i]] = grantResults[i]
                        i++
                    } while (i < size)
                }
                // Check for the permission
                if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] != null
                        && perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                ) {


                    // Each tile tap clears the flags first, so a grant opens only the screen of the
                    // last tapped tile.
                    if (categoryflag) {
                        val i = Intent(this, Category::class.java)
                        startActivity(i)
                    }
                    if (quickreadflag) {
                        val i = Intent(this, Quick_read::class.java)
                        startActivity(i)
                    }
                    if (favriteflag) {
                        val i = Intent(this, Favrite_storys::class.java)
                        startActivity(i)
                    }
                } else {
                    // shouldShowRequestPermissionRationale is true after a plain denial and false
                    // once the user has chosen not to be asked again, so the two branches below
                    // handle those two cases.
                    Log.d("TAG", "Some permissions are not granted ask again ")
                    //                permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        var permissionsRequired = ""

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) permissionsRequired = permissionsRequired + " Storage" + ", "

                        if (permissionsRequired.isNotEmpty()) {
                            permissionsRequired = permissionsRequired.substring(
                                    0,
                                    permissionsRequired.length - 2
                            ) + ""
                        }
                        val message = resources.getString(R.string.dialogMsg)
                        // Allow calls checkAndRequestPermissions, which starts a new system
                        // request; the tile flag is still set, so a grant on that second try opens
                        // the screen.
                        showDialogOK(message) { _, i ->
                            when (i) {
                                DialogInterface.BUTTON_POSITIVE ->
                                    checkAndRequestPermissions()
                                // Cancel only closes the dialog.
                                DialogInterface.BUTTON_NEGATIVE -> {}
                            }
                        }
                    } else {
                        // In this branch the system no longer shows its own request, so explain
                        // sends the user to the app's settings page instead of requesting again.
                        val permissionsRequired = ArrayList<String>()
                        if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == null || perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] != PackageManager.PERMISSION_GRANTED) permissionsRequired.add(
                                "storage")

                        if (permissionsRequired.size != 0) {
                            val message: String = if (permissionsRequired.size == 1) permissionsRequired[0] else {
                                var message = permissionsRequired[0]
                                var i = 0
                                val size = permissionsRequired.size
                                if (size > 0) {
                                    do {
                                        message =
                                                if (i == permissionsRequired.size - 1) "$message and ${permissionsRequired[i]}"
                                                else "$message, ${permissionsRequired[i]}"
                                        i++
                                    } while (i < size)
                                }
                                message
                            }

                            val dialogMsg = resources.getString(R.string.dialogMsg)
                            explain(dialogMsg)
                        }
                    }
                }
            }
        }
    }


    /**
     * The Settings button opens the system details page for this package through a package: URI,
     * where the permission can be switched on by hand; Cancel only closes the dialog.
     */
    private fun explain(msg: String) {
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
        dialog.setMessage(msg)
                .setPositiveButton(
                        "Settings"
                ) { _: DialogInterface?, _: Int ->
                    this@MainActivity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + this@MainActivity.packageName)))
                }
                .setNegativeButton("Cancel") { dialog: DialogInterface?, _: Int -> dialog?.dismiss() }
        dialog.show()
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener) {
        android.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Allow", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show()
    }

    /**
     * Runs on every return to the screen, so the update, transfer and grid refresh steps repeat
     * each time; the Remote Config checks run only when check_internet returns true, while the
     * Play update check and getdata run regardless.
     */
    override fun onResume() {
        super.onResume()
        //-------------APP Update--------------------

        if (HelperClass.check_internet(this)) {

            //check For Updated
            CheckAppUpdate()


            //check for transfer app
            appTransfer()


        }
        checkForUpdate()
        getdata()
    }



    @SuppressLint("SourceLockedOrientationActivity")
    fun recyclerviewdata() {

        recyclerView = findViewById(R.id.recycler)
        // populateList returns the list field itself, so imageModelArrayList and list are the same
        // object from here on.
        imageModelArrayList = populateList()
        adapter = Home_Adapter(this, imageModelArrayList!!)
        recyclerView!!.adapter = adapter
        // Three columns, so the six tiles form two rows of three.
        recyclerView!!.layoutManager = GridLayoutManager(applicationContext, 3)
        recyclerView!!.isFocusable = false;
        nestedscrollview.requestFocus()
        recyclerView!!.addOnItemTouchListener(RecyclerTouchListener(applicationContext,
                recyclerView!!, object : RecyclerTouchListener.ClickListener {
            // Tiles are matched by name against myImageNameList, not by position: names 0 to 2
            // open storage-gated screens, 3 needs check_internet, 4 rates the app, and any other
            // name shares it.
            override fun onClick(view: View, position: Int) {
                if (imageModelArrayList != null && imageModelArrayList!!.size > 0 && imageModelArrayList!!.size >= position) {
                    categoryflag = false; quickreadflag = false; favriteflag = false
                    if (imageModelArrayList!![position].names.equals(
                                    myImageNameList[0])
                    ) {
                        // When storage access is already granted the screen opens at once;
                        // otherwise the request is under way and the flag set below lets the
                        // result callback open it.
                        if (checkAndRequestPermissions()) {
                            val intent1 = Intent(this@MainActivity, Category::class.java)
                            startActivity(intent1)
                        } else {
                            categoryflag = true
                        }
                    } else if (imageModelArrayList!![position].names.equals(
                                    myImageNameList[1])
                    ) {
                        if (checkAndRequestPermissions()) {
                            val intent1 = Intent(this@MainActivity, Quick_read::class.java)
                            startActivity(intent1)
                        } else {
                            quickreadflag = true
                        }
                    } else if (imageModelArrayList!![position].names.equals(
                                    myImageNameList[2])
                    ) {
                        if (checkAndRequestPermissions()) {
                            val intent1 = Intent(this@MainActivity, Favrite_storys::class.java)
                            startActivity(intent1)
                        } else {
                            favriteflag = true
                        }
                    } else if (imageModelArrayList!![position].names.equals(myImageNameList[3])) {
                        if (HelperClass.check_internet(this@MainActivity)) {
                            val i = Intent(this@MainActivity, MoreApp::class.java)
                            startActivity(i)
                        } else {
                            HelperClass.showSnackBar(
                                    drawer_layout,
                                    resources.getString(R.string.offline_message)
                            )
                        }
                    } else if (imageModelArrayList!![position].names.equals(myImageNameList[4])) {
                        HelperClass.rateapp(
                                this@MainActivity, resources.getString(R.string.rate_app),
                                resources.getString(R.string.rate_app_desc)
                        )
                    } else {
                        HelperClass.shareapp(this@MainActivity)
                    }
                } else getdata()
            }

            override fun onLongClick(view: View?, position: Int) {}
        }))
    }

    /**
     * Refills the tile list in place. After the first fill the size is 6, so 6 >= 5, clear() drops
     * it to 0, populateList adds the six tiles back to the same list object, and the adapter
     * redraws. With fewer than 5 entries nothing happens.
     */
    fun getdata() {
        if (imageModelArrayList!!.size >= 5) {
            imageModelArrayList!!.clear()
            imageModelArrayList = populateList()
            adapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Identifies the Play in-app update flow's result when it comes back to onActivityResult.
     */
    private val MY_REQUEST_CODE = 1212
    /**
     * Kept for the life of this activity instance; a recreate, such as a night mode toggle, starts
     * it at false again.
     */
    private var updateDeclined = false
    /**
     * Asks Play Core for update info on each resume; the success listener runs asynchronously
     * after onResume has returned.
     */
    private fun checkForUpdate() {
        appUpdateManagerData = AppUpdateManagerFactory.create(this)

        appUpdateInfoTask = appUpdateManagerData!!.appUpdateInfo
        // appUpdateInfo is assumed non-null here; a downloaded flexible update only offers a
        // restart if no newer update is available. A declined update is not offered again here.
        appUpdateInfoTask!!.addOnSuccessListener { appUpdateInfo: AppUpdateInfo? ->
            if (appUpdateInfo!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && !updateDeclined
            ) {
                try {
                    // The flexible flow returns its result to onActivityResult under
                    // MY_REQUEST_CODE; a non-OK result is logged and marks the update declined.
                    appUpdateManagerData!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            MY_REQUEST_CODE)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED && appUpdateManagerData != null) {
                // A flexible update already downloaded is offered for install through the snackbar
                // instead of starting a new flow.
                popupSnackbarForCompleteUpdate()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("Update flow : ", resultCode.toString() + "")
                updateDeclined = true
            }

        }
    }

    /**
     * LENGTH_INDEFINITE keeps the prompt on screen until its action is tapped or it is replaced;
     * RESTART calls completeUpdate, which installs the downloaded update and restarts the app.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("RESTART") {
            if (appUpdateManagerData != null) {
                appUpdateManagerData!!.completeUpdate()
            }
        }

        snackbar.setActionTextColor(resources.getColor(R.color.white))
        snackbar.show()
    }


    //Check App Update
    fun CheckAppUpdate() {
        // Any exception from checkVersion, such as a versionCode that is not a number or a null
        // entry, is caught and printed here, which also ends that pass over the remaining entries.
        try {

            //Check Version
            if (updateList != null && updateList.size > 0) {
                checkVersion()
            } else {
                updateList.clear()
                // The fetch result goes to CallUpdateApiServiceListener; on a later resume, once
                // updateList holds entries, checkVersion runs instead of another fetch.
                callUpdateApiService()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkVersion() {
        // Version code of this build, compared with each remote versionCode: a remote "46" parses
        // to 46, 45 < 46, and the dialog shows; "45" or lower shows nothing for that entry.
        val currentAppVersionCode = 45
        var index = 0
        val count = updateList.size
        if (count > 0) {
            do {
                val versionCode = updateList[index]!!.versionCode
                val updateType = updateList[index]!!.updateType
                val updateTitle = updateList[index]!!.updateTitle
                val updateText = updateList[index]!!.updateText
                val latestVersionCode = Integer.parseInt(versionCode)
                val appPname = packageName
                Log.e("", "::Update type::$updateType")
                // Type "1" is an optional update whose Cancel button only closes the dialog; type
                // "2" below offers Exit instead. Any other type shows nothing.
                if (updateType == "1") {

                    //Update App
                    if (currentAppVersionCode < latestVersionCode) {
                        val builder = AlertDialog.Builder(this)
                        builder.setCancelable(true)
                        builder.setTitle(updateTitle)
                        builder.setMessage(updateText)
                        builder.setPositiveButton("Update") { dialog, i ->
                            try {
                                val i = Intent(Intent.ACTION_VIEW)
                                // The market: URI opens the store app; if no activity can handle
                                // it, the ActivityNotFoundException switches to the web page for
                                // the same package.
                                i.data = Uri.parse("market://details?id=$appPname")
                                startActivity(i)
                            } catch (e: ActivityNotFoundException) {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPname")
                                startActivity(i)
                            }
                            dialog.dismiss()
                        }
                        builder.setNegativeButton(
                                "Cancel"
                        ) { dialog, which -> // Let's forget about it!
                            dialog.dismiss()
                        }
                        // This later call overrides the setCancelable(true) above, so back presses
                        // and outside taps cannot close the dialog; only its buttons can.
                        builder.setCancelable(false)
                        builder.show()
                    }
                } else if (updateType == "2") {

                    //Update Application
                    if (currentAppVersionCode < latestVersionCode) {
                        val builder = AlertDialog.Builder(this)
                        builder.setCancelable(true)
                        builder.setTitle(updateTitle)
                        builder.setMessage(updateText)
                        builder.setPositiveButton("Update") { dialog, i ->
                            try {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse("market://details?id=$appPname")
                                startActivity(i)
                            } catch (e: ActivityNotFoundException) {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPname")
                                startActivity(i)
                            }
                            dialog.dismiss()
                        }
                        builder.setNegativeButton(
                                "Exit"
                        ) { dialog, which -> // Let's forget about it!
                            dialog.dismiss()
                            // moveTaskToBack(true) sends the whole task to the background, then
                            // finish removes this activity.
                            moveTaskToBack(true)
                            finish()
                        }
                        builder.setCancelable(false)
                        builder.show()
                    }
                }
            } while (++index < count)
        }
    }

    //Check App Transfer
    fun appTransfer() {
        // Same pattern as CheckAppUpdate: a filled transferList is shown through checkTransfer,
        // and an empty one starts a Remote Config fetch whose result goes to
        // CallTransferServiceListener.
        try {

            //checkTransfer
            if (transferList != null && transferList.size > 0) {
                checkTransfer()
            } else { //Call From Api
                transferList.clear()
                callTransferService()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //checkTransferApp
    fun checkTransfer() {
        var index = 0
        val count = transferList.size
        if (count > 0) {
            do {
                // The !! asserts fail if any remote field is missing, and the exception is caught
                // in appTransfer.
                enable = transferList[index]!!.enable
                transfer_title = transferList[index]!!.transfer_title
                transfer_text = transferList[index]!!.transfer_text
                link = transferList[index]!!.link
                // Each entry with enable "1" stacks its own non-cancelable dialog, shown again on
                // every resume while transferList stays filled.
                if (enable == "1") {
                    // Copying link into a local pins this dialog's Install button to its own
                    // entry, because the link field is overwritten by the next loop pass before
                    // any button can be tapped.
                    val entryLink = link
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(true)
                    builder.setTitle(transfer_title)
                    builder.setMessage(transfer_text)
                    builder.setPositiveButton(
                            "Install"
                    ) { dialog, i ->
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(entryLink))
                        startActivity(i)
                        dialog.dismiss() // Dismissing the dialog
                    }
                    builder.setCancelable(false)
                    builder.show()
                }
            } while (++index < count)
        }
    }

    //-------oneSignal---------------------------------------------------
    fun One_signal() {
        // Does nothing unless IS_FROM_NOTIFICATION is stored as true; any exception in the
        // handling is caught and logged at the end.
        try {
            if (sharedPref.getBoolean(HelperClass.IS_FROM_NOTIFICATION, false)) {
                // The flag is reset and committed before acting, so the action runs only once even
                // when onCreate runs again, for example after recreate.
                val editor = sharedPref.edit()
                editor.putBoolean(HelperClass.IS_FROM_NOTIFICATION, false)
                editor.commit()
                val notificationType =
                        sharedPref.getString(HelperClass.IS_FROM_NOTIFICATION_type, "")
                val notificationMessage =
                        sharedPref.getString(HelperClass.IS_FROM_NOTIFICATION_MESSAGE, "")
                // A null or empty type means there is nothing to do; "rate", "share", "message"
                // and "URL" each pick one action, and any other value is ignored.
                if (notificationType != null &&
                        notificationType != "" &&
                        notificationType.isNotEmpty()
                ) {
                    if (notificationType == "rate") {
                        HelperClass.rateapp(
                                this, resources.getString(R.string.rate_app),
                                resources.getString(R.string.rate_app_desc)
                        )
                    } else if (notificationType == "share") {
                        HelperClass.shareapp(this)
                    } else if (notificationType == "message") {
                        HelperClass.showDialog(
                                this, resources.getString(R.string.app_name),
                                notificationMessage!!
                        )
                    } else if (notificationType != "" &&
                            notificationType.isNotEmpty() &&
                            notificationType == "URL"
                    ) {
                        // For "URL" the target is the data URI of the intent that started this
                        // activity, not the stored message; if no activity can open it, the
                        // exception is caught below and logged.
                        val uri = intent.data
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("Exception", "onResume: notification message")
            e.printStackTrace()
        }
    }

    //------------------Multibanner Ads---------------------
    private fun multiHeaderBannerData() {
        // A filled DataList is shown straight away; an empty one starts a fetch whose result goes
        // to CallApiServiceListener.
        try {
            if (DataList != null && DataList.size > 0) {
                multiHeader()
            } else { //call When add list
                callApiService()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ty", "multiHeaderBannerData:_Exception")
        }
    }

    //---------------------callApiService_MultiHeaderAds---------------------------------------------
    private fun callApiService() {
        // Clearing first leaves the list empty while the fetch runs, so a call to
        // multiHeaderBannerData in that time starts another fetch.
        DataList.clear()
        // With a 3600 second minimum interval, a fetchAndActivate within an hour of the last
        // successful fetch serves cached values instead of contacting the server.
        val fetchTime: Long = 3600 // 3600 = 1 hour
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchTime)
                .build()
        // Settings and defaults are applied before every fetch; the defaults from
        // remote_config_defaults cover keys the server does not send.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Passing this as the first argument scopes the listener to the activity, so it is removed
        // when the activity stops and a late result is not delivered to a stopped screen.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this,
                        CallApiServiceListener(mFirebaseRemoteConfig, this))
    }

    /**
     * Same fetch setup as callApiService, but the completed task goes to
     * CallTransferServiceListener and transferList is not cleared here; appTransfer clears it
     * before calling.
     */
    private fun callTransferService() {

        //transferList
        val fetchTime: Long = 3600 // 3600 = 1 hour
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchTime)
                .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this,
                        CallTransferServiceListener(mFirebaseRemoteConfig, this))
    }

    /**
     * Same fetch setup again, with the result going to CallUpdateApiServiceListener;
     * CheckAppUpdate clears updateList before calling.
     */
    private fun callUpdateApiService() {

        //updateList
        val fetchTime: Long = 3600 // 3600 = 1 hour
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchTime)
                .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, CallUpdateApiServiceListener(mFirebaseRemoteConfig, this))
    }



    /**
     * Same fetch setup, with the completed task going to ShowAdsListener.
     */
    internal fun ShowAds() {

        //ShowBiggeAds
        val fetchTime: Long = 3600 // 3600 = 1 hour
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchTime)
                .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, ShowAdsListener(mFirebaseRemoteConfig, this))
    }


    //------Multi Header---------
    fun multiHeader() {
        // size is the last index, so an empty DataList gives -1 and skips both the loop and the
        // adapter setup.
        val size = DataList.size - 1
        if (size >= 0) {
            var i = 0
            do {
                val lastBannerId = DataList[i].id
                val lastModifiedDate = DataList[i].lastModifiedDate
                val editor = sharedPref.edit()
                // With no stored date for this id, getString returns lastModifiedDate itself, so
                // the banner counts as unchanged. Unchanged and previously closed means it stays
                // hidden with multiEnable "0".
                if (sharedPref.getString(lastBannerId, lastModifiedDate) == lastModifiedDate) {
                    if (sharedPref.getBoolean(
                                    HelperClass.IS_BANNER_CLOSED + DataList[i].id,
                                    false
                            )
                    ) DataList[i].multiEnable = "0"
                } else {
                    // The stored date differs from the current one, say "A" against "B": a banner
                    // the user closed is shown again with multiEnable "1", and its closed flag is
                    // cleared so it counts as open from now on.
                    if (sharedPref.getBoolean(
                                    HelperClass.IS_BANNER_CLOSED + DataList[i].id,
                                    false
                            )
                    ) {
                        DataList[i].multiEnable = "1"
                        editor.putBoolean(HelperClass.IS_BANNER_CLOSED + DataList[i].id, false)
                        editor.commit()
                    }
                }
                i++
            } while (i <= size)
            // Once every banner is checked, the adapter gets only those whose multiEnable is "1".
            val mAdapter = CustomBannerAdAdapter(DataList.filterTo(ArrayList()) { it.multiEnable == "1" },this@MainActivity)
            val mLayoutManager = LinearLayoutManager(this@MainActivity)
            mLayoutManager.orientation = LinearLayoutManager.VERTICAL
            banner_add.adapter = mAdapter
            // Each call builds a new adapter over a new filtered copy, so banner_add always shows
            // the latest DataList state rather than an updated old list.
            banner_add.layoutManager = mLayoutManager
            mAdapter.notifyDataSetChanged()
        }
    }


    //-------------Rate appDailog----------
    fun Count_dialog() {
        // One editor is shared by every button below; each button commits its own change before
        // dismissing.
        val editor = sharedPref.edit()
        // From a count of 2 the rate-later dialog is built; from 10 the star rating dialog is
        // built as well, so at 10 or more both blocks run and mAlertDialog and dialogView end up
        // holding the second dialog.
        if (totalCount >= 2) {
            try {
                val isShown = sharedPref.getBoolean("NoThanks", false)
                dialogView = View.inflate(this, R.layout.rateapplater, null)
                val builder = AlertDialog.Builder(this)
                builder.setView(dialogView)
                        .setCancelable(false)
                mAlertDialog = builder.create()
                // The dialog is always created, but it is shown only while NoThanks is false.
                if (isShown) mAlertDialog.hide() else mAlertDialog.show()
                val textview_nothanks = dialogView.findViewById<TextView>(R.id.textview_nothanks)
                val textview_share = dialogView.findViewById<TextView>(R.id.textview_share)
                val textview_reminlater = dialogView.findViewById<TextView>(R.id.textview_reminlater)
                // No thanks and Share both store NoThanks as true, so this dialog is not shown
                // again; Remind later only sets the counter to 0, so the >= 2 check fails until
                // the counter is raised again.
                textview_nothanks.setOnClickListener { view: View? ->
                    editor.putBoolean("NoThanks", true)
                    editor.commit()
                    mAlertDialog.dismiss()
                }
                textview_share.setOnClickListener { v: View? ->
                    val appPackageName = packageName
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_text))
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, "Send Via!!!"))
                    editor.putBoolean("NoThanks", true)
                    editor.commit()
                    mAlertDialog.dismiss()
                }
                textview_reminlater.setOnClickListener { v: View? ->
                    totalCount = 0
                    editor.putInt("counter", totalCount)
                    editor.commit()
                    mAlertDialog.dismiss()
                }
            } catch (e: Exception) { }
        }
        if (totalCount >= 10) {
            try {
                val show = sharedPref.getBoolean("rate", false)
                dialogView = View.inflate(this, R.layout.dialog_say_thanks, null)
                val builder = AlertDialog.Builder(this)
                builder.setView(dialogView)
                        .setCancelable(false)
                mAlertDialog = builder.create()
                if (show) mAlertDialog.hide() else mAlertDialog.show()
                val textview_positive = dialogView.findViewById<TextView>(R.id.textview_positive)
                val textviewNegative = dialogView.findViewById<TextView>(R.id.textview_negative)
                val mTextViewRatingValue =
                        dialogView.findViewById<TextView>(R.id.textview_rate_app_value)

                //Rating bar
                rating_bar = dialogView.findViewById(R.id.rating_bar)
                // A step of 1 allows only whole stars from 0 to 5, so the chain of equality checks
                // in the listener below covers every possible value.
                rating_bar.stepSize = 1f
                rating_bar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar: RatingBar?, rating: Float, fromUser: Boolean ->
                    if (rating_bar.rating == 0f) mTextViewRatingValue.text =
                            resources.getString(R.string.select_star) else if (rating_bar.rating == 1f) mTextViewRatingValue.text =
                            resources.getString(
                                    R.string.rate_app_one_star
                            ) else if (rating_bar.rating == 2f) mTextViewRatingValue.text =
                            resources.getString(
                                    R.string.rate_app_two_star
                            ) else if (rating_bar.rating == 3f) mTextViewRatingValue.text =
                            resources.getString(
                                    R.string.rate_app_three_star
                            ) else if (rating_bar.rating == 4f) mTextViewRatingValue.text =
                            resources.getString(
                                    R.string.rate_app_four_star
                            ) else if (rating_bar.rating == 5f) mTextViewRatingValue.text =
                            resources.getString(
                                    R.string.rate_app_five_star
                            )
                }

                //Positive
                textview_positive.setOnClickListener { v: View? ->
                    if (rating_bar.rating >= 1f && rating_bar.rating < 5f) {
                        // Ratings 1 to 4 send feedback through reportBug along with the rating;
                        // for example 3f lands here, while 5f falls to the last branch and opens
                        // showRateDialog. Both paths store rate as true, so this dialog stays
                        // hidden on later launches.
                        HelperClass.reportBug(
                                this,
                                resources.getString(R.string.app_recipient),
                                resources.getString(R.string.rate_app_feedback), "",
                                rating_bar.rating
                        )
                        editor.putBoolean("rate", true).commit()
                        mAlertDialog.dismiss()
                    } else if (rating_bar.rating == 0f) {
                        HelperClass.showSnackBar(
                                dialogView,
                                "" + resources.getString(R.string.rate_app_zero_star)
                        )
                    } else {
                        editor.putBoolean("rate", true).commit()
                        HelperClass.showRateDialog(this, mAlertDialog)
                        mAlertDialog.dismiss()
                    }
                }

                //Negative
                textviewNegative.setOnClickListener { v: View? ->
                    totalCount = 0
                    // The negative button sets the counter back to 0, so neither rating dialog
                    // appears again until it reaches 2.
                    editor.putInt("counter", totalCount)
                    editor.commit()
                    mAlertDialog.dismiss()
                }
            } catch (e: Exception) {
                mAlertDialog.dismiss()
            }
        }
    }

    /**
     * An open drawer takes the back press first; only with the drawer closed does back lead to the
     * exit dialog or the double-press exit.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        val backStackEntryCount = fm.backStackEntryCount
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            if (HelperClass.check_internet(this@MainActivity)) { //showAds
                // When check_internet returns true, back never closes the screen directly: it
                // builds a new exit dialog, whose Exit button ends the process.
                ExitDialog().ExitDialog()
            } else {
                // Offline, the double-press exit runs only when the fragment back stack is empty;
                // with entries on it, back does nothing here.
                if (backStackEntryCount == 0) {
                    exitApplication()
                }
            }
        }
    }

    //-----------double click exit---------
    fun exitApplication() {
        // A second press within 3000 ms exits: a press at 10000 ms and another at 12500 ms gives
        // 10000 + 3000 = 13000 > 12500, so the system back handling runs; at 13500 ms it would
        // only show the snackbar again.
        if (back_pressed + 3000 > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            HelperClass.showSnackBar(
                    findViewById(android.R.id.content),
                    resources.getString(R.string.txt_press_again_to_exit)
            )
        }
        // Updated on every call, so each press starts a new 3000 ms window.
        back_pressed = System.currentTimeMillis()
    }

    //------night mode-----------------//
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.option_menu, menu)
        // Item 0 of option_menu is checked to match the stored night mode each time the menu is
        // created.
        NightMode = sharedPref.getBoolean("night_mode", false)
        if (NightMode) {
            menu.getItem(0).isChecked = true
        } else {
            menu.getItem(0).isChecked = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.night_mode_option -> {
                NightMode = sharedPref.getBoolean("night_mode", false)
                val editor = sharedPref.edit()
                if (!NightMode) {
                    editor.putBoolean("night_mode", true)
                    editor.commit()
                } else {
                    editor.putBoolean("night_mode", false)
                    editor.commit()
                }
                // recreate() runs onCreate again, which reads the new night_mode value and calls
                // setTheme before inflating, so the whole screen switches theme.
                recreate()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    //Banner Ads
    fun DisplayAds() {
        // The bottom adaptive banner and the drawer native ad load only when check_internet
        // returns true; getBigBanner runs either way and hides its own card when offline or when
        // ads are turned off.
        if (HelperClass.check_internet(this)) {
            ad_view_container = findViewById(R.id.ad_view_container)
            if (HelperClass.check_internet(this)) {
                AdaptiveBannerAds.bannerads(this, ad_view_container!!,
                        getString(R.string.google_bottom_banner))
            }
            refreshAdDrawer()
        }
        getBigBanner()
    }


    private fun refreshAdDrawer() {
        val handler = Handler()
        // Posting to a Handler on the main thread delays the native ad load until the current
        // work, such as onCreate, has returned.
        handler.post {
            HelperClass.ads.google_small_native(this@MainActivity,
                    findViewById<FrameLayout>(R.id.framelayout_drawer_ads),
                    resources.getString(R.string.drawer_share_native_id))
        }
    }

    //bigNative google Ads
    fun getBigBanner() {
        // A stored SHOWADS value of 2 hides the big native card; the default 1, or any other
        // value, loads it when check_internet returns true.
        if (sharedPref.getInt(HelperClass.SHOWADS, 1) == 2) {
            big_native_card.visibility = View.GONE
        } else {
            if (HelperClass.check_internet(this)) {
                try {
                    HelperClass.ads.bigNative_GoogleAd(this@MainActivity,
                            progressbarBigNative,
                            big_native_card,
                            resources.getString(R.string.home_native_id))
                    big_native_card.visibility = View.VISIBLE
                } catch (e: IllegalAccessException) {
                    Log.e("IllegalAccessException", e.toString())
                } catch (e: RuntimeException) {
                    Log.e("RuntimeException", e.toString())
                }
            } else {
                big_native_card.visibility = View.GONE
            }
        }
    }




    //Exit main and Dialog
    inner class ExitDialog {
        /**
         * Inflated once per ExitDialog instance; ExitAppDetail later writes into this same view,
         * so its data appears in the dialog already on screen.
         */
        val dialog: View = View.inflate(this@MainActivity, R.layout.exit_ads, null)
        /**
         * onBackPressed builds a new ExitDialog on each press, so every press gets a new view, a
         * new dialog and a new fetch.
         */
        fun ExitDialog() {
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setView(dialog)
            callApiService()
            val appExit = dialog.findViewById<TextView>(R.id.exit)
            // killProcess ends the app process at once, without finishing the activities first.
            appExit.setOnClickListener { v: View? ->
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Kept in a field so checkAppIsInstallOrNot can dismiss it before leaving the screen.
            alertExitDialog = builder.create()
            alertExitDialog.setCancelable(true)
            alertExitDialog.show()
        }

        fun callApiService() {

            //Exit apps list
            val fetchTime: Long = 3600 // 3600 = 1 hour
            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(fetchTime)
                    .build()
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this@MainActivity,
                            ExitDialogCallApiServiceListener(mFirebaseRemoteConfig, this))
        }

        /**
         * exitAppsData must hold at least one entry, because Random.nextInt(0) throws
         * IllegalArgumentException.
         */
        fun ExitAppDetail(exitAppsData: ArrayList<MoreAppsData>) {
            // hide the loading indicator of the exit dialog
            dialog.findViewById<ProgressBar>(R.id.exit_progress).visibility = View.GONE
            val name = dialog.findViewById<TextView>(R.id.exit_text_view_app_name)
            val desc = dialog.findViewById<TextView>(R.id.exit_text_view_app_desc)
            val imageViewAppIcon = dialog.findViewById<ImageView>(R.id.exit_image_icon)
            val imageViewbanner = dialog.findViewById<ImageView>(R.id.exit_big_image)
            val mBtn = dialog.findViewById<Button>(R.id.exit_btnInstall)
            mBtn.visibility = View.VISIBLE
            // nextInt(size) picks an index from 0 to size - 1; with four apps, any of indices 0 to
            // 3 can be chosen.
            val randomApp = exitAppsData[Random.nextInt(exitAppsData.size)]
            name.text = randomApp.getAppName()
            desc.text = randomApp.getAppDesc()
            Glide.with(this@MainActivity).load(randomApp.getAppIconUrl()).into(imageViewAppIcon)
            Glide.with(this@MainActivity).load(randomApp.getAppBigImageUrl()).into(imageViewbanner)
            // The Install button passes the chosen app's package name and short URL, so it acts on
            // the same app whose name and images are shown.
            mBtn.setOnClickListener { v: View? -> checkAppIsInstallOrNot(randomApp.getAppPackageName(),randomApp.getAppShortUrl())}
        }
    }

    // Install Ads App   // Install ads App Section
    fun checkAppIsInstallOrNot(packageName: String, shortLink: String) {
        // An installed app is launched through its launch intent; otherwise the store page is
        // tried first.
        if (appInstalledOrNot(packageName)) {
            val intent: Intent? = packageManager.getLaunchIntentForPackage(packageName)
            alertExitDialog.dismiss()
            startActivity(intent)
        } else {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(shortLink)
            // The second assignment replaces the first, so the store details page for packageName
            // opens; shortLink is the fallback when no store app can open it.
            i.data = Uri.parse("market://details?id=$packageName")
            alertExitDialog.dismiss()
            // The checks short-circuit: the store intent is tried first, the short link only if
            // that fails, and the toast shows only when neither can be opened.
            if (!MyStartActivity(this, i) && !MyStartActivity(this, Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)))) {
                Toast.makeText(this,
                        "Application Not Available.",
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Start the intent, false if no activity can handle it
    fun MyStartActivity(mContext: Context, aIntent: Intent): Boolean {
        try {
            mContext.startActivity(aIntent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    // Check App Is Installed Or Not
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = packageManager
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    //------------home items-----------------
    private val myImageNameList = arrayOf("Stories Category",
            "Quick Read", "Favorite Stories",
            "Our Apps", "Rate App", "Share App")
    /**
     * Parallel to myImageNameList: index i pairs name i with icon i, so both arrays must keep the
     * same length and order, and onClick relies on names 0 to 4.
     */
    private val myImageList = intArrayOf(
            R.mipmap.stories_category, R.mipmap.quick_read,
            R.mipmap.favorite_stories, R.mipmap.more_app, R.mipmap.rate_app, R.mipmap.share_app)
    /**
     * The same object as list once populateList has run.
     */
    private var imageModelArrayList: ArrayList<Home_Model>? = null
    /**
     * Appends one model per name to list and returns it without clearing it first, so a second
     * call without clear() would leave twelve tiles; getdata clears before calling.
     */
    private fun populateList(): ArrayList<Home_Model> {
        for (i in myImageNameList.indices) {
            val home_model = Home_Model()
            home_model.names = myImageNameList[i]
            home_model.image_drawables = myImageList[i]
            list.add(home_model)
        }
        return list
    }

    val list = ArrayList<Home_Model>()
    @SuppressLint("NonConstantResourceId")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_apps -> {
                if (HelperClass.check_internet(this@MainActivity)) {
                    val i = Intent(this@MainActivity, MoreApp::class.java)
                    startActivity(i)
                } else {
                    HelperClass.showSnackBar(
                            drawer_layout,
                            resources.getString(R.string.offline_message)
                    )
                }
            }
            R.id.nav_fav -> {
                val i = Intent(this@MainActivity, Favrite_storys::class.java)
                startActivity(i)
            }
            R.id.nav_help -> if (HelperClass.check_internet(this@MainActivity)) {
                val i = Intent(this@MainActivity, PrivacyPolicy::class.java)
                startActivity(i)
                // Once the privacy screen has opened, a later onCreate of this same instance would
                // skip DisplayAds.
                privacy_show = true
            } else {
                HelperClass.showSnackBar(
                        drawer_layout,
                        resources.getString(R.string.offline_message)
                )
            }
            R.id.nav_thanks -> HelperClass.rateapp(
                    this@MainActivity, resources.getString(R.string.rate_app),
                    resources.getString(R.string.rate_app_desc)
            )
            R.id.nav_share -> HelperClass.shareapp(this@MainActivity)
        }
        drawer_layout.closeDrawer(GravityCompat.START)
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false
    }

    companion object {
        /**
         * Shared by every instance of this activity; onCreate sets it to false on each creation.
         */
        var next = false
    }

}
