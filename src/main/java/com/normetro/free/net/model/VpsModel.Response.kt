package com.normetro.free.net.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Either server list may be null, so callers must null-check both before use.
 */
@Keep
data class Response(var message: String, var servers: MutableList<Server>?,var pro_servers: MutableList<Server>?, var status :Int): Serializable
