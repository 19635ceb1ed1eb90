/*
 * Holds one story entry: its category id and name, its story title and text, and read and favorite
 * flags stored as Int values. Getters and setters read and write the same backing fields, so the
 * property forms and the method forms always agree.
 */
package com.mellania.allenglishstory.Models

class Quicklist_Model {
    var cate_id: Int

    var cate_name: String? = null

    var story_name: String? = null

    var story_content: String? = null

    var is_read: Int

    var is_favorite: Int

    constructor(
        cate_id: Int,
        cate_name: String?,
        story_name: String?,
        story_content: String?,
        is_read: Int,
        is_favorite: Int
    ) {
        this.cate_id = cate_id
        this.cate_name = cate_name
        this.story_name = story_name
        this.story_content = story_content
        this.is_read = is_read
        this.is_favorite = is_favorite
    }

    constructor()

    /**
     * A null name comes back as the text "null", because toString on a nullable value yields that
     * string.
     */
    val catename: String
        get() = cate_name.toString()

    fun setCatename(cate_name: String) {
        this.cate_name = cate_name
    }


    fun getIs_read(): Int {
        return is_read
    }

    fun setIs_read(is_read: Int) {
        this.is_read = is_read
    }

    fun getis_favorite(): Int {
        return is_favorite
    }

    fun setis_favorite(is_favorite: Int) {
        this.is_favorite = is_favorite
    }

    var cateid: Int
        get() = cate_id
        set(cate_id) {
            this.cate_id = cate_id
        }


    val storyname: String
        get() = story_name.toString()

    fun setStoryname(story_title: String) {
        this.story_name = story_title
    }

    val storycontent: String
        get() = story_content.toString()

    fun setStorycontent(story_content: String) {
        this.story_content = story_content
    }


    /**
     * Runs before either constructor body, so the empty constructor leaves all three Int fields at
     * 0, while the full one overwrites them with its arguments.
     */
    init  {
        this.cate_id = 0
        this.is_read = 0
        this.is_favorite = 0
    }


}
