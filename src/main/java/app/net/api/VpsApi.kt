package app.net.api

import c.k.e.r
import com.normetro.free.net.model.VpsModel.Location
import com.normetro.free.net.model.VpsModel.Response
import n.f0.o_2
import retrofit2.http.Body

interface VpsApi {
    @o_2("vpslist")
    suspend fun getVpsList(@Body body: r): Response

    /**
     * Unlike the other paths here, this one starts with a slash.
     */
    @o_2("/util/new/ip2loc")
    suspend fun getLocation(@Body body: r): Location
}
