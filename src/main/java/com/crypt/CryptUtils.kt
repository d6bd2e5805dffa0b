/*
 * Encrypts and decrypts byte arrays with one fixed AES key and a new Cipher per call.
 * encryptAESData draws a fresh nonce and returns the nonce followed by the ciphertext and its tag.
 * decryptAESData takes the nonce from the first 12 bytes and decrypts the rest. For example, a
 * 48-byte body yields 20 plaintext bytes once the tag checks out.
 */
package com.crypt

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's data encoding, shared with its backend: AES-256-GCM, a random 12-byte nonce before the
 * ciphertext. Request and response bodies (CryptGzipInterceptor) and the bundled assets "global"
 * and "vpslist" use it.
 */
object CryptUtils {
    private const val NONCE = 12
    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("com.normetro.free/data".toByteArray()), "AES")

    private fun cipher(mode: Int, nonce: ByteArray) = Cipher.getInstance("AES/GCM/NoPadding")
        .apply { init(mode, key, GCMParameterSpec(128, nonce, 0, NONCE)) }

    /**
     * Null when encryption fails.
     */
    fun encryptAESData(data: ByteArray): ByteArray? = try {
        val nonce = ByteArray(NONCE).also { SecureRandom().nextBytes(it) }
        // Output is the 12 nonce bytes, then ciphertext as long as the input, then the 16-byte
        // tag: 20 input bytes give 48.
        nonce + cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(data)
    } catch (e: Exception) {
        null
    }

    /**
     * An empty body stays empty; data that was not encrypted with this key throws.
     */
    fun decryptAESData(data: ByteArray): ByteArray =
        if (data.isEmpty()) data else cipher(Cipher.DECRYPT_MODE, data).doFinal(data, NONCE, data.size - NONCE)

    /**
     * The bundled assets are encoded as the bodies are.
     */
    fun decryptData(data: ByteArray): ByteArray = decryptAESData(data)
}
