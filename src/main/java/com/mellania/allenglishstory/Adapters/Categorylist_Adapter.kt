/*
 * Shows story rows from a list of Categorylist_Model: the first character of the story name as a
 * badge, the name as title and the content as body, with read stories in the read colours and
 * badge. refreshList swaps in a whole new list and rebinds every visible row. The inflater is
 * created in the class init block from the context passed in, before any view holder is needed.
 */
package com.mellania.allenglishstory.Adapters

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellania.allenglishstory.Models.Categorylist_Model
import com.mellania.allenglishstory.R

import java.util.ArrayList

class Categorylist_Adapter(var context: Context,
                           var imageModelArrayList: ArrayList<Categorylist_Model>




) : RecyclerView.Adapter<Categorylist_Adapter.MyViewHolder>(){
    private val inflater: LayoutInflater

    /**
     * The list reference is replaced, not copied, so later changes to the passed list show on the
     * next bind; notifyDataSetChanged makes the RecyclerView rebind all rows because no item-level
     * changes are reported.
     */
    fun refreshList(dataFromDatabase: ArrayList<Categorylist_Model>) {
        imageModelArrayList=dataFromDatabase
        notifyDataSetChanged();
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.category_list_recycler, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Taking the first character needs a non-empty story name, and an empty one throws; for a
        // name such as "Lion" the badge shows "L".
        holder.first_letter.text = imageModelArrayList[position].storyname[0].toString()
        holder.story_title.text = imageModelArrayList[position].storyname
        holder.story_content.text = imageModelArrayList[position].storycontent

        // Only is_read equal to 1 counts as read. Any other value takes the unread badge and colours.
        if(imageModelArrayList[position].Is_read==1)
        {


            holder.story_title.setTextColor(context.resources.getColor(R.color.isReadfirstTextColor))
            holder.story_content.setTextColor(context.resources.getColor(R.color.isReadsecondTextColor))
            holder.first_letter.setBackgroundResource(R.drawable.is_read_bg)
        }
        else
        {
            holder.story_title.setTextColor(holder.unread_title_colors)
            holder.story_content.setTextColor(holder.unread_content_colors)
            holder.first_letter.setBackgroundResource(R.drawable.circle)
        }

        // Inter-word justification exists only from API 26 (O); older devices keep the layout's
        // default alignment.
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

        /**
         * This block must stay above the unread colour fields, which read these views' text
         * colours while the holder is built.
         */
        init {
            first_letter = itemView.findViewById(R.id.image_card)
            story_title = itemView.findViewById(R.id.text1)
            story_content = itemView.findViewById(R.id.text2)
        }

        // The layout's own colours, put back when a row that showed a read story is bound to an
        // unread one.
        val unread_title_colors: ColorStateList = story_title.textColors
        val unread_content_colors: ColorStateList = story_content.textColors
    }

    init {



        inflater = LayoutInflater.from(context)
    }
}
