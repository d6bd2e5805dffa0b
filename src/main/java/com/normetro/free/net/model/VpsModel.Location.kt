package com.normetro.free.net.model

import androidx.annotation.Keep

/**
 * Unlike the other models, this is not Serializable. Latitude and longitude are held as strings.
 */
@Keep
data class Location(var city: String, var country_long: String,
                    var country_short: String, var region: String,
                    var result: Boolean, var ip: String, var latitude: String,var longitude: String)
