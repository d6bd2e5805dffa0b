/*
 * Immutable pair of a numeric status and a message text.
 */
package com.normetro.free.net.model

import androidx.annotation.Keep

@Keep
data class ValueResponse(
    val status: Int,
    val message: String
)
