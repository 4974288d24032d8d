package com.code.data.datastore

import com.code.data.model.webview.WebViewResult
import reflect.TypeToken
import java.lang.reflect.Type

private fun listType(element: Type): Type = com.google.gson.reflect.TypeToken.getParameterized(ArrayList::class.java, element).type

private val stringMapType: Type = com.google.gson.reflect.TypeToken.getParameterized(HashMap::class.java, String::class.java, String::class.java).type

class ResultListTypeA : TypeToken<List<WebViewResult>>(listType(WebViewResult::class.java))

class ResultListTypeB : TypeToken<List<WebViewResult>>(listType(WebViewResult::class.java))

class WebViewResultListToken : TypeToken<List<WebViewResult>>(listType(WebViewResult::class.java))

class UrlErrorListToken : TypeToken<List<String>>(listType(String::class.java))

class WatchResourceListToken : TypeToken<ArrayList<String>>(listType(String::class.java))

class WatchResourcesToken : TypeToken<ArrayList<String>>(listType(String::class.java))

class UrlConverterMapToken : TypeToken<HashMap<String, String>>(stringMapType)

class UrlConverterToken : TypeToken<HashMap<String, String>>(stringMapType)

class ExtraUrlConverterToken : TypeToken<HashMap<String, HashMap<String, String>>>(
    com.google.gson.reflect.TypeToken.getParameterized(HashMap::class.java, String::class.java, stringMapType).type)

typealias WatchResourcesType2 = WatchResourcesToken

typealias UrlConverterType2 = UrlConverterToken
