/*
 * OkHttp interceptor that adds a domain header to every request and changes the bodies in both
 * directions. An outgoing body is first AES-encrypted and then gzipped. An incoming body is first
 * gunzipped and then AES-decrypted. Both directions keep the original content type.
 */
package app.net.interceptor

import com.crypt.CryptUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * Encrypts and gzips request bodies, and gunzips and decrypts response bodies.
 */
class CryptGzipInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request= chain.request()
        val newRequest = request.newBuilder()
        newRequest.addHeader("domain", "api.service.example")
        var decryptedBody: ResponseBody? = null
        // A request without a body passes through unchanged except for the added header.
        request.body?.let { orignRequestBody ->
            val buff = Buffer()
            orignRequestBody.writeTo(buff)
            // 加密报文请求
            val originrequestData = buff.readByteArray()
            // If encryption returns null or an empty array, the body sent is zero bytes, not the
            // plain data.
            CryptUtils.encryptAESData(originrequestData).let {
                var encryptedBytes = ByteArray(0)
                if (it != null && it.isNotEmpty()) {
                    val out = ByteArrayOutputStream()
                    val gzip = GZIPOutputStream(out)
                    gzip.write(it)
                    gzip.close()
                    encryptedBytes = out.toByteArray()
                }
                // post() sets the method to POST whatever the original request used.
                newRequest.post(encryptedBytes.toRequestBody(orignRequestBody.contentType()))
            }
        }
        val response = chain.proceed(newRequest.build())
        response.body?.let { orignResponseBody ->
            val len = orignResponseBody.contentLength()
            // The whole response is buffered in memory. A content length of -1 means the length is
            // unknown and passes this check.
            if (len > Int.MAX_VALUE) {
                throw IOException("Cannot buffer entire body for content length: $len")
            }
            var encryptedBytes: ByteArray = orignResponseBody.source().use {
                it.readByteArray()
            }
            val bytesLen = encryptedBytes.size
            // The lengths are compared only when the length is known. For example, a declared
            // length of 100 with 90 bytes read throws an IOException.
            if (len != -1L && len != bytesLen.toLong()) {
                throw IOException("Content-Length ($len) and stream length ($bytesLen) disagree")
            }

            // An empty body skips gunzipping, so decryptAESData receives an empty array.
            if (encryptedBytes.isNotEmpty()) {
                val out = ByteArrayOutputStream()
                val ins = ByteArrayInputStream(encryptedBytes)
                val uncompressedIns = GZIPInputStream(ins)
                // Reads in chunks of 20 KiB until read returns -1, which marks the end of the gzip
                // stream.
                val buffer = ByteArray(20 * 1024)
                while (true) {
                    val count = uncompressedIns.read(buffer)
                    if (count < 0) {
                        break
                    }
                    out.write(buffer, 0, count)
                }
                uncompressedIns.close()
                encryptedBytes = out.toByteArray()
            }
            val dataResult =
                CryptUtils.decryptAESData(encryptedBytes)
            // The original source was consumed and closed above, so the response must carry this
            // new body.
            decryptedBody = dataResult.toResponseBody(orignResponseBody.contentType())
        }
        // If the response had no body, decryptedBody is still null here and the rebuilt response
        // also has no body.
        return response.newBuilder()
            .body(decryptedBody)
            .build()
    }
}
