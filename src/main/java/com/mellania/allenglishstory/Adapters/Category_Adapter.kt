/*
 * Binds each Home_Model in the given list to an inflated category_recycler row, showing its name
 * in a text view and loading its image_drawables value into an image view through Glide. On every
 * bind it also reads the night_mode flag from the store_data preferences and picks the matching
 * overlay drawable, so a change to that flag shows on rows as they are rebound.
 */
package com.mellania.allenglishstory.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mellania.allenglishstory.Models.Home_Model
import com.mellania.allenglishstory.R

import java.util.ArrayList

class Category_Adapter(var context: Context,
                       private val imageModelArrayList: ArrayList<Home_Model>
) : RecyclerView.Adapter<Category_Adapter.MyViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = inflater.inflate(R.layout.category_recycler, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The flag is read on each bind rather than once, so rows bound after it changes get the
        // matching overlay; a missing key counts as day mode.
        if(context.getSharedPreferences("store_data", Context.MODE_PRIVATE).getBoolean("night_mode",false))
        {
            holder.gredient_imageview.setImageResource(com.mellania.allenglishstory.R.drawable.night_gredientshadow)
        }
        else {
            holder.gredient_imageview.setImageResource(com.mellania.allenglishstory.R.drawable.gredientshadow)
        }
        // Glide is tied to the row view's context, and loading into the same ImageView replaces
        // any earlier request left on a recycled row.
        Glide.with(holder.iv.context)
                .load(imageModelArrayList[position].image_drawables)
                .into(holder.iv)
        holder.name.text = imageModelArrayList[position].names
    }

    override fun getItemCount(): Int {
        return imageModelArrayList.size
    }

    inner class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var iv: ImageView
        var gredient_imageview:ImageView

        /**
         * Views are looked up once per holder and reused for every later bind.
         */
        init {
            name = itemView.findViewById(R.id.cat_textview)
            iv = itemView.findViewById(R.id.cat_imageview)
            gredient_imageview=itemView.findViewById(R.id.gredient_imageview)

        }
    }
}
