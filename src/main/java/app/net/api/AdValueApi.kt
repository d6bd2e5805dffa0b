package app.net.api

import c.k.e.r
import com.normetro.free.net.model.ValueResponse
import n.f0.o_2
import retrofit2.http.Body

interface AdValueApi {
    /**
     * Response is typed as ValueResponse.
     */
    @o_2("client/advalues/report")
    suspend fun reportAdValues(@Body body: r): ValueResponse
}
