/*
 * Groups the data classes for servers, location, the server list response and credentials;
 * VpsModel itself holds nothing. @Keep stops shrinking tools from removing or renaming these
 * classes and their members.
 */
package com.normetro.free.net.model

import androidx.annotation.Keep
import java.io.Serializable

class VpsModel {

    /**
     * Must stay Serializable so a Response holding these lists can serialize. Ping may be null, and
     * the last four fields default so constructors can omit them.
     */
    @Keep
    data class Server(var alisa_name: String, var country: String, var load: Float, var city: String,
                      var group_name: String, var country_name: String,
                      var host: String, var icon: String,
                      var oports: String, var tports: String, var ping: Float?,
                      var encryptPort: String="",var userName: String = "",var passWord: String="",
                      var selected: Boolean = false): Serializable

    /**
     * Unlike the other models, this is not Serializable. Latitude and longitude are held as strings.
     */
    @Keep
    data class Location(var city: String, var country_long: String,
                        var country_short: String, var region: String,
                        var result: Boolean, var ip: String, var latitude: String,var longitude: String)

    /**
     * Either server list may be null, so callers must null-check both before use.
     */
    @Keep
    data class Response(var message: String, var servers: MutableList<Server>?,var pro_servers: MutableList<Server>?, var status :Int): Serializable

    /**
     * Serializable like Server and Response; every field is required and non-null.
     */
    @Keep
    data class Credential(var status: Int, var ovpn: String, var password: String, var strongswan: String, var username: String, var remoteId: String, var message: String) : Serializable {

    }
}
