/*
 * Retrofit POST to client/useserver, whose reply is returned as a nullable String.
 */
package app.net.api

import com.google.gson.JsonObject
import retrofit2.http.POST
import retrofit2.http.Body

interface UseServerApi {
    @POST("client/useserver")
    suspend fun getUseServer(@Body body: JsonObject): String?
}
