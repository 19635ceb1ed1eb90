/*
 * Holds the same fields and accessors as Categorylist_Model: category name and id, story title and
 * content, and integer read and favorite flags. The read accessors (is_read(), set_read, Is_read)
 * share one backing field, and the favorite accessors (is_favorite(), getis_favorite and their
 * setters) share another, so a write through any of them is seen by the rest.
 */
package com.mellania.allenglishstory.Models

class Favlist_Model {
    var cate_name: String? = null

    var story_name: String? = null

    var story_content: String? = null

    var cate_id = 0

    private var is_read = 0

    private var is_favorite = 0

    fun is_read(): Int {
        return is_read
    }

    fun set_read(is_read: Int) {
        this.is_read = is_read
    }

    fun is_favorite(): Int {
        return is_favorite
    }

    fun set_favorite(is_favorite: Int) {
        this.is_favorite = is_favorite
    }

    var Is_read: Int
        get() = is_read
        set(is_read) {
            this.is_read = is_read
        }

    fun getis_favorite(): Int {
        return is_favorite
    }

    fun setis_favorite(is_favorite: Int) {
        this.is_favorite = is_favorite
    }

    /**
     * As with the other String views here, toString() on an unset field returns the text "null",
     * not null.
     */
    var catename: String
        get() = cate_name.toString()
        set(catename) {
            this.cate_name =catename
        }

    var cateid: Int
        get() = cate_id
        set(cateid) {
            this.cate_id = cateid
        }

    var storyname: String
        get() = story_name.toString()
        set(storyname) {this.story_name = storyname}

    var storycontent: String
        get() = story_content.toString()
        set(storycontent) {
            this.story_content = storycontent
        }
}
