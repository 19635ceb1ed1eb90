/*
 * Describes one promoted app and also serves as a Gson target for a wider response, with lists
 * under "otherapps", "data", "transfer" and "update" and with "showads" and "enable" values. The
 * constructor sets only the seven app fields. The lateinit lists are filled only by
 * deserialization, so reading one that was never set throws UninitializedPropertyAccessException.
 * MoreAppAdapter reads the name, description, icon URL, package name and short URL of each item.
 */
package com.mellania.allenglishstory.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * These are plain parameters, not properties, and they are used only by the init block.
 */
class MoreAppsData(
    id: String?,
    appName: String?,
    appDesc: String?,
    appPackageName: String,
    appShortUrl: String,
    appIconUrl: String?,
    appBigImageUrl: String?
) {
    @SerializedName("app_name")
    @Expose
    private var appName: String? = null

    @SerializedName("app_desc")
    @Expose
    private var appDesc: String? = null

    @SerializedName("app_package_name")
    @Expose
    private lateinit var appPackageName: String

    @SerializedName("app_short_url")
    @Expose
    private lateinit var appShortUrl: String

    @SerializedName("app_icon_url")
    @Expose
    private var appIconUrl: String? = null

    /**
     * The annotation string must match the JSON key exactly. The Kotlin field can be renamed
     * safely, but changing this string stops the value from being parsed.
     */
    @SerializedName("app_feature_garphic")
    @Expose
    private var appBigImageUrl: String? = null

    @SerializedName("otherapps")
    @Expose
    lateinit var otherappsItem: ArrayList<MoreAppsData>

    @SerializedName("id")
    @Expose
    private var id: String? = null

    /**
     * The class has no no-argument constructor, so Gson may create instances without running
     * initializers. In that case a parsed object without "showads" may hold 0 rather than 1.
     */
    @SerializedName("showads")
    @Expose
    internal var showads = 1

    @SerializedName("data")
    @Expose
    lateinit var data: ArrayList<Data>

    @SerializedName("enable")
    @Expose
    private var enable: String? = null

    @SerializedName("transfer")
    @Expose
    lateinit var transfer: ArrayList<Transfer>

    @SerializedName("update")
    @Expose
    lateinit var update: ArrayList<Update>

    /**
     * Property initializers and init blocks run in declaration order. This block comes last, so
     * its values replace the null defaults above. Moving it above the properties would let those
     * defaults overwrite the constructor's values.
     */
    init {
        this.id = id
        this.appName = appName
        this.appDesc = appDesc
        this.appPackageName = appPackageName
        this.appShortUrl = appShortUrl
        this.appIconUrl = appIconUrl
        this.appBigImageUrl = appBigImageUrl
    }

    fun getId(): String? {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    fun getEnable(): String? {
        return enable
    }

    fun setEnable(enable: String) {
        this.enable = enable
    }

    fun getAppName(): String? {
        return appName
    }

    fun setAppName(appName: String) {
        this.appName = appName
    }

    fun getAppDesc(): String? {
        return appDesc
    }

    fun setAppDesc(appDesc: String) {
        this.appDesc = appDesc
    }

    fun getAppPackageName(): String {
        return appPackageName
    }

    fun setAppPackageName(appPackageName: String) {
        this.appPackageName = appPackageName
    }

    fun getAppShortUrl(): String {
        return appShortUrl
    }

    fun setAppShortUrl(appShortUrl: String) {
        this.appShortUrl = appShortUrl
    }

    fun getAppIconUrl(): String? {
        return appIconUrl
    }

    fun setAppIconUrl(appIconUrl: String) {
        this.appIconUrl = appIconUrl
    }

    fun getAppBigImageUrl(): String? {
        return appBigImageUrl
    }

    fun setAppBigImageUrl(appBigImageUrl: String) {
        this.appBigImageUrl = appBigImageUrl
    }
}
