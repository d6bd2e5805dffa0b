package app.net.api

import c.k.e.r
import com.normetro.free.net.model.ConfigModel
import n.f0.o_2
import retrofit2.http.Body

interface ConfigApi {
    /**
     * Request body comes from buildParams in fetchGlobalConfig.
     */
    @o_2("conf")
    suspend fun fetchConfig(@Body body: r): ConfigModel.Response
}
