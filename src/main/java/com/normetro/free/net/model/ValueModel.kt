/*
 * Immutable record of one value report: upload IP, ad identifiers, unit code, precision, numeric
 * value, ad platform and format.
 */
package com.normetro.free.net.model

import androidx.annotation.Keep

@Keep
data class ValueModel(
    val uploadIp: String,
    val advId: String,
    val unitCode: String,
    val precision: Int,
    val values: Long,
    val adPlatform: String,
    val format: String,
)
