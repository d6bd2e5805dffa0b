/*
 * Nested data classes that model one configuration response: a status, ad placements with weighted
 * sources, connection modes with port lists, an update prompt, plus limits and switches. Every
 * class is Serializable and marked @Keep, so shrinking tools keep its name and fields.
 */
package com.normetro.free.net.model

import androidx.annotation.Keep
import java.io.Serializable

class ConfigModel {

    /**
     * functionEntranceSwitch and ProxyBlackList are the only nullable fields here, so readers must
     * handle null for them.
     */
    @Keep
    data class Response(
        val status: Int,
        val adCfgs: List<AdCfgs>,
        val configPullInterval: Int,
        val connectModes: List<ConnectMode>,
        val connectedDurationLimit: Int,
        val extraAdSwitch: Boolean,
        val navAdClickLimit: Int,
        val priorityCountry: String,
        val startTime: Int,
        val updateCfgs: UpdateCfgs,
        val functionEntranceSwitch: Boolean?,
        val ProxyBlackList: String?
    ) : Serializable {
    }



    /**
     * adSource is nullable, so a placement can lack a source list entirely, which differs from an
     * empty list.
     */
    @Keep
    data class AdCfgs(
        val adSwitch: Boolean,
        val adSource: List<AdSource>?,
        val adPlace: String,
        val Adidname:String
    ) : Serializable

    @Keep
    data class AdSource(
        val closeSize: Int,
        val placeId: String,
        val weight: Int,
        val type: String,
    ) : Serializable

    /**
     * Groups several Mode entries under one mode number.
     */
    @Keep
    data class ConnectMode(
        val mode: Int,
        val configs: List<Mode>
    ) : Serializable


    /**
     * timeout may be null, unlike port and type.
     */
    @Keep
    data class Mode(
        val port: Int,
        val type: Int,
        val timeout: Int?
    ) : Serializable

    @Keep
    data class UpdateCfgs(
        val version: Int,
        val isforce: Boolean,
        val title: String,
        val message: String,
        val packageName: String
    ) : Serializable

    @Keep
    data class VipCfg(
        val status: Boolean
    ) : Serializable

}
