/*
 * Shows favourite stories from a list of Favlist_Model in the same row layout as the category
 * list: the first character of the name as a badge, then title and content. Read state is not held
 * in the model; each bind builds a DBHelper, asks checkIsRead by story name, and picks the read or
 * plain badge. Unlike the category list, only the badge changes, and text colours stay as the
 * layout sets them.
 */
package com.mellania.allenglishstory.Adapters

import android.content.Context
import android.os.Build
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellania.allenglishstory.DBHelper
import com.mellania.allenglishstory.Models.Favlist_Model
import com.mellania.allenglishstory.R

import java.util.ArrayList

class Favoritelist_Adapter(var context: Context,
                           var imageModelArrayList: ArrayList<Favlist_Model>




) : RecyclerView.Adapter<Favoritelist_Adapter.MyViewHolder>(){
    private val inflater: LayoutInflater



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.category_list_recycler, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The story name must be non-empty, or taking its first character throws.
        holder.first_letter.text = imageModelArrayList[position].storyname[0].toString()
        holder.story_title.text = imageModelArrayList[position].storyname
        holder.story_content.text = imageModelArrayList[position].storycontent

        // The lookup goes by story name, so two favourites with the same name get the same read
        // state.
        val dbHelper = DBHelper(context)
        if(dbHelper.checkIsRead(imageModelArrayList[position].storyname))
        {


            // setBackground exists from API 16; older devices fall back to setBackgroundDrawable
            // with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.first_letter.setBackground(context.resources.getDrawable(R.drawable.is_read_bg))
            } else {
                holder.first_letter.setBackgroundDrawable(context.resources.getDrawable(R.drawable.is_read_bg))
            }
        }
        else
        {


            if (Build.VERSION.SDK_INT >= 16) {
                holder.first_letter.setBackground(context.resources.getDrawable(R.drawable.circle))
            } else {
                holder.first_letter.setBackgroundDrawable(context.resources.getDrawable(R.drawable.circle))
            }
        }

        // Justification needs API 26 (O) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.story_content.justificationMode=Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }

    override fun getItemCount(): Int {
        return imageModelArrayList.size
    }

    // Inner Class
    inner class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var first_letter: TextView
        var story_title: TextView

        var story_content: TextView

        init {
            first_letter = itemView.findViewById(R.id.image_card)
            story_title = itemView.findViewById(R.id.text1)
            story_content = itemView.findViewById(R.id.text2)
        }
    }


    init {



        inflater = LayoutInflater.from(context)
    }
}
