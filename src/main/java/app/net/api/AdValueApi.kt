/*
 * Retrofit endpoint that posts a JSON body to client/advalues/report and parses the reply as a
 * ValueResponse.
 */
package app.net.api

import com.google.gson.JsonObject
import com.normetro.free.net.model.ValueResponse
import retrofit2.http.POST
import retrofit2.http.Body

interface AdValueApi {
    @POST("client/advalues/report")
    suspend fun reportAdValues(@Body body: JsonObject): ValueResponse
}
