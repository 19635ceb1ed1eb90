package com.mellania.allenglishstory.Adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.mellania.allenglishstory.Models.MoreAppsData
import com.mellania.allenglishstory.R

class MoreAppAdapter(
    private var context: FragmentActivity?,
    var moreAppList: ArrayList<MoreAppsData>
) : ArrayAdapter<MoreAppsData?>(context!!, R.layout.more_app_thumb, moreAppList as MutableList<MoreAppsData?>) {
    internal var inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused when given. The child views are still found again on
        // every call, since no holder is kept.
        val rowView = convertView ?: inflater.inflate(R.layout.more_app_thumb, parent, false)
        val appNameTView = rowView.findViewById<TextView>(R.id.text_view_app_name)
        val appDescTView = rowView.findViewById<TextView>(R.id.text_view_app_desc)
        val appIconImageView = rowView.findViewById<ImageView>(R.id.image_icon)
        appNameTView.text = moreAppList[position].getAppName()
        appDescTView.text = moreAppList[position].getAppDesc()
        // justificationMode exists only from API 26 (O), so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appDescTView.justificationMode = JUSTIFICATION_MODE_INTER_WORD
        }
        Glide
            .with(appIconImageView.context)
            .load(moreAppList[position].getAppIconUrl())
            .into(appIconImageView)
        // The listener is set again on each call so that a recycled row captures its current
        // position, not the position it was first built for.
        rowView.setOnClickListener {
            checkAppIsInstallOrNot(
                moreAppList[position].getAppPackageName(),
                moreAppList[position].getAppShortUrl()
            )
        }
        return rowView
    }

    // Launches the app when it is installed, otherwise opens its store page, or its short link
    // when no store app can
    private fun checkAppIsInstallOrNot(packageName: String, shortLink: String) {
        if (appInstalledOrNot(packageName)) {
            val intent = context!!.packageManager.getLaunchIntentForPackage(packageName)
            context!!.startActivity(intent)
        } else {
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(shortLink)
            // The && short-circuits, so the short link is tried only when the market intent throws
            // ActivityNotFoundException.
            if (!MyStartActivity(
                    getContext(),
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                ) && !MyStartActivity(getContext(), intent)
            ) {
                Toast.makeText(context, "Application Not Available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, so the catch turns
     * that into false.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = context!!.packageManager
        var app_installed: Boolean
        app_installed = try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return app_installed
    }

    /**
     * Returns false only on ActivityNotFoundException. Any other exception from startActivity is
     * passed on to the caller.
     */
    private fun MyStartActivity(mContext: Context, aIntent: Intent): Boolean {
        return try {
            mContext.startActivity(aIntent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }


    fun getFragmentActivity(): FragmentActivity? {
        return context
    }

    /**
     * Replaces the activity used for the package manager and for launching installed apps, but not
     * the one ArrayAdapter stored.
     */
    fun setContext(context: FragmentActivity?) {
        this.context = context
    }

}
