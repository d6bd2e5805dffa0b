package app.net.api

import c.k.e.r
import n.f0.o_2
import retrofit2.http.Body

interface UseServerApi {
    @o_2("client/useserver")
    suspend fun getUseServer(@Body body: r): String?
}
