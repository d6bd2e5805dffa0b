package com.normetro.free.net.model

import androidx.annotation.Keep
import java.io.Serializable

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
