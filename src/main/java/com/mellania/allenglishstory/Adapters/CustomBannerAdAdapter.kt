/*
 * Shows banner rows from a list of Data, each with its own text, text colour, background colour
 * and a close button. Tapping the text runs the rate or share helper according to the item's type.
 * Closing asks for confirmation, then records the closed state in the store_data preferences and
 * removes the row from both the list and the RecyclerView. The adapter edits the list it was
 * given, so the caller's list shrinks too.
 */
package com.mellania.allenglishstory.Adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellania.allenglishstory.HelperClass
import com.mellania.allenglishstory.Models.Data
import com.mellania.allenglishstory.R

import java.util.ArrayList

class CustomBannerAdAdapter(private val dataList: ArrayList<Data>, var mcontext:Context) : RecyclerView.Adapter<CustomBannerAdAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.row_banner_ad_custom, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = dataList[position]
        holder.textData.text=data.bannerText
        // Both colour fields must be strings Color.parseColor accepts, such as "#FF0000"; anything
        // else throws when the row is bound.
        holder.textData.setTextColor(Color.parseColor(data.textColor))
        holder.linearLayout.setBackgroundColor(Color.parseColor(data.bannerColor))
        holder.textData.setOnClickListener(View.OnClickListener {
            // Any type other than "rate" or "share" does nothing on tap.
            if (dataList[position].type.equals("rate")) {
                HelperClass.rateapp(
                    mcontext,
                    mcontext.resources.getString(R.string.rate_app),
                    mcontext.resources.getString(R.string.rate_app_desc)
                )
            }
            else if(dataList[position].type.equals("share"))
            {
                // The cast requires the adapter's context to be an Activity.
                HelperClass.shareapp(mcontext as Activity)
            }
        })
        holder.btnclose.setOnClickListener(View.OnClickListener {
            val builder:AlertDialog.Builder = AlertDialog.Builder(mcontext);
            builder.setMessage(R.string.dialogmsg);
            builder.setCancelable(false);
            // The editor is made before the dialog opens, but nothing is written unless Yes is
            // pressed.
            val preferences: SharedPreferences
            var editor: SharedPreferences.Editor
            preferences = mcontext.getSharedPreferences(
                "store_data",
                Context.MODE_PRIVATE
            )
            editor = preferences.edit()
            builder.setPositiveButton("Yes") { dialog, which ->


                editor.putBoolean(HelperClass.IS_BANNER_CLOSED+dataList[position].id, true);
                // Besides the closed flag, keyed by the prefix joined to the id, the item's
                // lastModifiedDate is stored under the bare id; commit writes both synchronously
                // before the row is removed.
                editor.putString(dataList[position].id, dataList[position].lastModifiedDate);
                editor.commit();
                dataList.removeAt(position)
                notifyItemRemoved(position)
                // Rebinds the rows that moved up: with 5 items and position 1 closed, 4 remain and
                // positions 1 to 3 (count 3) are refreshed.
                notifyItemRangeChanged(position, dataList.size - position)
            }
            builder.setNegativeButton("No") { dialog, which -> dialog.cancel() }
            val alertDialog:AlertDialog = builder.create();
            alertDialog.show();
        })

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // Inner Class
    inner class MyViewHolder     // get the reference of the text, close button and background layout
        (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textData: TextView
        val btnclose:Button
        val linearLayout: RelativeLayout

        init {
            textData = itemView.findViewById(R.id.textData)
            btnclose=itemView.findViewById(R.id.btn_close)
            linearLayout=itemView.findViewById(R.id.linear)
        }
    }

    init {

        // get LayoutInflator reference from context
        inflater = LayoutInflater.from(mcontext)
    }
}
