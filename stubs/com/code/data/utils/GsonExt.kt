// Stand-ins for obfuscated Gson members that DataUtils calls: e(type, json) is fromJson, and fromJson takes the renamed TypeToken.
package com.code.data.utils

import com.google.gson.Gson
import java.io.Reader

fun <T> Gson.e(type: Class<T>, json: String): T = fromJson(json, type)

fun <T> Gson.fromJson(reader: Reader, token: reflect.TypeToken<T>): T = fromJson(reader, token.type)
