/*
 * Gson holder for the "showads" value, kept in bigAds, which stays 1 when a parsed object has no
 * such key.
 */
package com.mellania.allenglishstory.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Ads_Model {

    @SerializedName("showads")
    @Expose
    private var bigAds = 1

    fun getBigAds(): Int {
        return bigAds
    }

    fun setBigAds(bigAds: Int) {
        this.bigAds = bigAds
    }
}
