/*
 * Reads and writes JSON with one Gson instance, from strings or files under the app's files
 * directory. All file and string readers except the first catch every Throwable, report it and
 * return null, so null means a missing file or any failure. Streams are closed in finally, and
 * close errors are reported, not rethrown.
 */
package com.code.data.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.internal.Primitives
import logging.ErrorLog
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.lang.reflect.Type

class DataUtils {
    private val gson: Gson = Gson()

    fun <T> deserialize(json: String, type: Class<T>): T {
        return gson.fromJson(json, type)
    }

    internal fun <T> deserialize(context: Context, fileName: String, clazz: Class<T>): T? {
        var reader: Reader? = null

        try {
            val file = File(context.filesDir, fileName)

            // A missing file returns null without a report, and the finally block finds reader
            // still null.
            if (!file.exists()) return null

            reader = FileReader(file)

            // Primitives.wrap maps a primitive class such as int to Integer, so cast accepts the
            // boxed value Gson returns.
            return Primitives.wrap(clazz).cast(gson.fromJson(reader, TypeToken.get(clazz)))

        } catch (tx: Throwable) {
            ErrorLog.report()
            return null
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (tx: Throwable) {
                    ErrorLog.report()
                }
            }
        }
    }

    internal fun serialize(context: Context, obj: Any, fileName: String) {
        return serialize(context, obj, File(context.filesDir, fileName))
    }

    internal fun serialize(context: Context, obj: Any, file: File) {
        var writer: FileWriter? = null

        try {
            writer = FileWriter(file)

            val clazz: Class<*> = obj.javaClass
            try {
                gson.toJson(obj, clazz, gson.newJsonWriter(writer))

            } catch (e: IOException) {
                // The wrapped IOException is caught by the outer handler like any other failure.
                throw JsonIOException(e)
            }
        } catch (tx: Throwable) {
            ErrorLog.report()
        } finally {
            // FileWriter truncated the file when opened, so a write that fails midway leaves
            // partial content; flush runs before close to push buffered text out.
            if (writer != null) {
                try {
                    writer.flush()
                    writer.close()
                } catch (tx: Throwable) {
                    ErrorLog.report()
                }
            }
        }
    }

    internal fun <T> deserialize(context: Context, file: File, type: Type): T? {
        var reader: FileReader? = null

        try {
            if (!file.exists()) return null

            reader = FileReader(file)

            // The cast to T is unchecked, so a type mismatch appears later at the caller, outside
            // this catch.
            return gson.fromJson(reader, TypeToken.get(type)) as T

        } catch (tx: Throwable) {
            ErrorLog.report()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (tx: Throwable) {
                    ErrorLog.report()
                }
            }
        }
        return null
    }

    internal fun <T> deserialize(jsonString: String, type: Type): T? {
        try {
            val clazz: Reader = StringReader(jsonString)

            return gson.fromJson(clazz, TypeToken.get(type)) as T
        } catch (tx: Throwable) {
            ErrorLog.report()
            return null
        }
    }

    internal companion object
}
