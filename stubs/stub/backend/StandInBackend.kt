// Stand-in for the app's backend (the written base URL in AppModules), which cannot be had: a small
// HTTP server on a loopback port speaking the app's protocol (request and response bodies are gzip
// of CryptUtils AES). It serves the config and the server list from the data files beside it
// (global.json, vpslist.json), answers ip2loc from the caller's address and records the two
// reports (client/useserver, client/advalues/report).
// Command line: StandInBackendKt [port, default 18080] [data folder, default stubs/stub/backend];
// then run the app with -Dapp.backend.url=http://127.0.0.1:<port>/
package stub.backend

import com.crypt.CryptUtils
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class StandInBackend(private val dataDir: File = File("stubs/stub/backend")) {
    /** The reports received, as (path, request JSON). */
    val reports = CopyOnWriteArrayList<Pair<String, String>>()

    /** Answers set per path (e.g. "conf") in place of the data; a null answer gives HTTP 500. */
    val answers: MutableMap<String, String?> = Collections.synchronizedMap(HashMap())

    private lateinit var server: HttpServer

    val url get() = "http://127.0.0.1:${server.address.port}/"

    /** Port 0 takes a free one. */
    fun start(port: Int = 0): StandInBackend {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val request = try {
            String(CryptUtils.decryptAESData(GZIPInputStream(exchange.requestBody).readBytes()))
        } catch (e: Exception) {
            return exchange.sendResponseHeaders(400, -1)
        }
        if (path == "client/useserver" || path == "client/advalues/report") reports.add(path to request)
        val answer = (if (answers.containsKey(path)) answers[path] else when (path) {
            "conf" -> File(dataDir, "global.json").readText()
            "vpslist" -> File(dataDir, "vpslist.json").readText()
            "util/new/ip2loc" -> location(exchange.remoteAddress.address)
            "client/useserver", "client/advalues/report" -> """{"status":200,"message":"ok"}"""
            else -> return exchange.sendResponseHeaders(404, -1)
        }) ?: return exchange.sendResponseHeaders(500, -1)
        val body = ByteArrayOutputStream().also { out ->
            GZIPOutputStream(out).use { it.write(CryptUtils.encryptAESData(answer.toByteArray())!!) }
        }.toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun location(address: InetAddress): String {
        val place = if (address.isLoopbackAddress) "Localhost" else "Unknown"
        return """{"city":"$place","country_long":"$place","country_short":"--","region":"$place",""" +
            """"result":true,"ip":"${address.hostAddress}","latitude":"0","longitude":"0"}"""
    }
}

fun main(args: Array<String>) {
    val backend = StandInBackend(File(args.getOrElse(1) { "stubs/stub/backend" }))
        .start(args.getOrNull(0)?.toInt() ?: 18080)
    println("Stand-in backend at ${backend.url}")
}
