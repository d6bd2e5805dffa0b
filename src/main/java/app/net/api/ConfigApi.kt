/*
 * Retrofit endpoint that fetchGlobalConfig uses to post device parameters to "conf" and receive
 * the config.
 */
package app.net.api

import com.google.gson.JsonObject
import com.normetro.free.net.model.ConfigModel
import retrofit2.http.POST
import retrofit2.http.Body

interface ConfigApi {
    @POST("conf")
    suspend fun fetchConfig(@Body body: JsonObject): ConfigModel.Response
}
