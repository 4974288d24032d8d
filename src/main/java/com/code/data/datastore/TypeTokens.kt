/*
 * Gson TypeToken subclasses that keep generic list and map types at runtime, which plain class
 * literals lose to erasure.
 */
package com.code.data.datastore

import com.code.data.model.webview.WebViewResult
import com.google.gson.reflect.TypeToken

class WebViewResultListToken : TypeToken<List<WebViewResult>>()

class UrlErrorListToken : TypeToken<List<String>>()

class WatchResourcesToken : TypeToken<ArrayList<String>>()

class UrlConverterToken : TypeToken<HashMap<String, String>>()

class ExtraUrlConverterToken : TypeToken<HashMap<String, HashMap<String, String>>>()
