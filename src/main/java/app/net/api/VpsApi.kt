/*
 * Retrofit endpoints for the server list and the IP location. Because getLocation's path starts
 * with a slash, it resolves from the host root and ignores any path in the base URL.
 */
package app.net.api

import com.google.gson.JsonObject
import com.normetro.free.net.model.VpsModel.Location
import com.normetro.free.net.model.VpsModel.Response
import retrofit2.http.POST
import retrofit2.http.Body

interface VpsApi {
    @POST("vpslist")
    suspend fun getVpsList(@Body body: JsonObject): Response

    @POST("/util/new/ip2loc")
    suspend fun getLocation(@Body body: JsonObject): Location
}
