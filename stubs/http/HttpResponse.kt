// Stand-in for an obfuscated HTTP response holder (http.HttpResponse)
package http

class HttpResponse(val connection: java.net.HttpURLConnection, val kind: Int)
