// Stand-ins for Retrofit's obfuscated OkHttpCall (k_2; c: the raw call), Callback (f_2) and Response (O_2).
package retrofit2

class k_2(@JvmField val c: okhttp3.Call) 

interface f_2 {
    fun f(call: k_2, t: Throwable)

    fun g(call: k_2, response: O_2)
}

class O_2
