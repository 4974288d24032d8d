// Stand-in for an obfuscated name of OkHttp's HttpUrl: the real class.
package okhttp3

typealias z_2 = HttpUrl
