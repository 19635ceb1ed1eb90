/*
 * Gson model for one banner. Each constructor argument is copied in init into a lateinit var of
 * the same name, and @SerializedName ties each var to its snake_case JSON key, such as bannerText
 * to banner_text. @Expose marks all ten for Gson when it is set to take only exposed fields.
 */
package com.mellania.allenglishstory.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One banner of "banner_data_1"; multiEnable holds the "multi_enable" value and is switched
 * between "0" and "1" when a banner is closed or shown again.
 */
class Data(
    id: String,
    multiEnable: String,
    type: String,
    bannerText: String,
    imageUrl: String,
    redirection: String,
    link: String,
    bannerColor: String,
    textColor: String,
    lastModifiedDate: String
) {
    @SerializedName("id")
    @Expose
    lateinit var id: String
    @SerializedName("multi_enable")
    @Expose
    lateinit var multiEnable: String
    @SerializedName("type")
    @Expose
    lateinit var type: String
    @SerializedName("banner_text")
    @Expose
    lateinit var bannerText: String
    @SerializedName("image_url")
    @Expose
    lateinit var imageUrl: String
    @SerializedName("redirection")
    @Expose
    lateinit var redirection: String
    @SerializedName("link")
    @Expose
    lateinit var link: String
    @SerializedName("banner_color")
    @Expose
    lateinit var bannerColor: String
    @SerializedName("text_color")
    @Expose
    lateinit var textColor: String
    @SerializedName("last_modified_date")
    @Expose
    lateinit var lastModifiedDate: String

    /**
     * Assigning all ten here means an object built with the constructor never throws on reading a
     * lateinit field.
     */
    init {
        this.id = id
        this.multiEnable = multiEnable
        this.type = type
        this.bannerText = bannerText
        this.imageUrl = imageUrl
        this.redirection = redirection
        this.link = link
        this.bannerColor = bannerColor
        this.textColor = textColor
        this.lastModifiedDate = lastModifiedDate
    }
}
