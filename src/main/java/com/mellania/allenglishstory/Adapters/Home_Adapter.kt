/*
 * Binds a list of Home_Model items to RecyclerView rows inflated from home_recycler, setting each
 * row's title text and drawable image. Every bind also reads the night_mode flag from the
 * "store_data" preferences and shows or hides the row's night_image overlay, so a change to that
 * flag shows up as rows are rebound.
 */
package com.mellania.allenglishstory.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellania.allenglishstory.Models.Home_Model
import com.mellania.allenglishstory.R

class Home_Adapter(var context: Context, private val imageModelArrayList: ArrayList<Home_Model>) :
    RecyclerView.Adapter<Home_Adapter.MyViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = inflater.inflate(R.layout.home_recycler, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Mode 0 is MODE_PRIVATE. The flag is read again on every bind rather than cached, so the
        // newest stored value is always used.
        val sharedPreferences = context.getSharedPreferences("store_data",0)
        val nightmode = sharedPreferences.getBoolean("night_mode", false)

        // Both branches set visibility because holders are recycled: if only VISIBLE were set, a
        // reused row could keep showing the overlay after night mode is turned off.
        if (nightmode){
            holder.night_image.visibility = View.VISIBLE
        }else{
            holder.night_image.visibility = View.GONE
        }

        holder.name.text = imageModelArrayList[position].names
        holder.iv.setImageResource(imageModelArrayList[position].image_drawables)
    }

    override fun getItemCount(): Int {
        return imageModelArrayList.size
    }

    /**
     * The views are looked up once per holder here, not on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById<TextView>(R.id.tv)
        var iv: ImageView = itemView.findViewById<ImageView>(R.id.iv)
        var night_image: ImageView = itemView.findViewById<ImageView>(R.id.night_image)

    }


}
