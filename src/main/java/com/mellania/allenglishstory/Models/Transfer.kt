/*
 * Carries four text values, an enable value, a title, a body text and a link, each copied from the
 * constructor into a lateinit property.
 */
package com.mellania.allenglishstory.Models

class Transfer(
    enable: String,
    transfer_title: String,
    transfer_text: String,
    link: String
) {
    lateinit var enable: String
    lateinit var transfer_title: String
    lateinit var transfer_text: String
    lateinit var link: String

    init {
        this.enable = enable
        this.transfer_title = transfer_title
        this.transfer_text = transfer_text
        this.link = link
    }
}
