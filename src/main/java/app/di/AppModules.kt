/*
 * Builds the Koin module that wires the networking stack. One logging interceptor is shared by two
 * OkHttp clients, and each client feeds its own Retrofit, from which the API interfaces are
 * created. The default pair serves ConfigApi, VpsApi and AdValueApi, while the
 * "okhttp_time"/"retrofit_time" pair, with two-minute timeouts, serves only UseServerApi. Every
 * binding is a single, so each object is built on first get and then reused. appScope runs on a
 * plain Job, so one failing child cancels the whole scope.
 */
package app.di

import app.net.api.ConfigApi
import app.net.api.AdValueApi
import app.net.api.UseServerApi
import app.net.api.VpsApi
import app.net.interceptor.CryptGzipInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 全局依赖注入类
 * */
object AppModules {

    // 应用级协程作用域
    @JvmField
    val appScope = CoroutineScope(Job())

    /**
     * The backend's base URL: the system property "app.backend.url" when set (runs and tests on
     * this machine point it at the stand-in backend), else the written one.
     */
    private fun baseUrl(written: String): String = System.getProperty("app.backend.url") ?: written
    val appModule = module {
        // Level.BODY logs headers and full bodies of every request and response on both clients.
        single<HttpLoggingInterceptor> { HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY } }
        // Unnamed client with OkHttp's default timeouts. Logging is added before
        // CryptGzipInterceptor, so it sees requests before that interceptor runs and responses
        // after it.
        single<OkHttpClient> {
            OkHttpClient.Builder()
                .addInterceptor(get<HttpLoggingInterceptor>())
                .addInterceptor(CryptGzipInterceptor())
                .build()
        }
        // Same interceptor chain as the default client, but connect, read, write and the whole
        // call may each take up to 120 seconds.
        single<OkHttpClient>(named("okhttp_time")) {
            OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .callTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(get<HttpLoggingInterceptor>())
                .addInterceptor(CryptGzipInterceptor())
                .build()
        }
        single<ScalarsConverterFactory> { ScalarsConverterFactory.create() }
        single<Gson> { GsonBuilder().setLenient().create() }
        single<GsonConverterFactory> { GsonConverterFactory.create(get()) }
        // Converters are tried in the order added: scalars takes String and primitive bodies, and
        // everything else falls through to the lenient Gson.
        single<Retrofit> { Retrofit.Builder().client(get<OkHttpClient>()).baseUrl(baseUrl("http://api.backend.example/")).addConverterFactory(get<ScalarsConverterFactory>()).addConverterFactory(get<GsonConverterFactory>()).build() }
        // Identical to the default Retrofit except that it rides the long-timeout client; both
        // take their base URL from baseUrl.
        single<Retrofit>(named("retrofit_time")) { Retrofit.Builder().client(get<OkHttpClient>(named("okhttp_time"))).baseUrl(baseUrl("http://api.backend.example/")).addConverterFactory(get<ScalarsConverterFactory>()).addConverterFactory(get<GsonConverterFactory>()).build() }
        single<ConfigApi> { get<Retrofit>().create(ConfigApi::class.java) }
        single<VpsApi> { get<Retrofit>().create(VpsApi::class.java) }
        // Only API bound to the long-timeout Retrofit.
        single<UseServerApi> { get<Retrofit>(named("retrofit_time")).create(UseServerApi::class.java) }
        single<AdValueApi> { get<Retrofit>().create(AdValueApi::class.java) }
    }

}
