/*
 * Holds a home tile's title, a drawable resource id and an image string. names, image and
 * image_drawables read and write name, image_string and image_drawable, and the String views
 * return the text "null" when the field is unset.
 */
package com.mellania.allenglishstory.Models

class Home_Model {
    var name: String? = null

    var image_drawable = 0

    var names: String
        get() = name.toString()
        set(names) {this.name = names}

    var image_string: String? = null

    var image: String
        get() = image_string.toString()
        set(image) {this.image_string = image  }

    var image_drawables:Int
        get() = image_drawable
        set(image_drawables) {
            this.image_drawable = image_drawables
        }


}
