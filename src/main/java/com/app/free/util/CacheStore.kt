/*
 * get creates the folder when needed. getObject and put each open a stream on the file named by
 * the key, and use closes it even when reading or writing fails.
 */
package com.app.free.util

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A disk cache of Java-serialized objects: one folder per name under the app's files, one file per
 * key.
 */
class CacheStore private constructor(private val dir: File) {
    companion object {
        fun get(context: Context, name: String) = CacheStore(File(context.filesDir, name).apply { mkdirs() })
    }

    /**
     * Null when the key holds nothing readable.
     */
    fun getObject(key: String): Any? = try {
        ObjectInputStream(File(dir, key).inputStream()).use { it.readObject() }
    } catch (e: Exception) {
        null
    }

    fun put(key: String, value: Serializable) {
        // Overwrites any earlier value for the key; write errors reach the caller, unlike read
        // errors in getObject.
        ObjectOutputStream(File(dir, key).outputStream()).use { it.writeObject(value) }
    }
}
