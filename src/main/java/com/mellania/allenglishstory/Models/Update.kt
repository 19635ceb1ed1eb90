/*
 * Holds update details as four text fields whose JSON keys are set by SerializedName, so Gson maps
 * version_code and the other snake-case keys onto them.
 */
package com.mellania.allenglishstory.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Update(
    versionCode: String,
    updateType: String,
    updateTitle: String,
    updateText: String
) {
    @SerializedName("version_code")
    @Expose
    lateinit var versionCode: String
    @SerializedName("update_type")
    @Expose
    lateinit var updateType: String
    @SerializedName("update_title")
    @Expose
    lateinit var updateTitle: String
    @SerializedName("update_text")
    @Expose
    lateinit var updateText: String

    /**
     * When an instance is built through this constructor, every lateinit field is set, so reading
     * one does not throw.
     */
    init {
        this.versionCode = versionCode
        this.updateType = updateType
        this.updateTitle = updateTitle
        this.updateText = updateText
    }
}
