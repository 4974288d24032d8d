// Stand-ins for Retrofit's obfuscated OkHttpCall / ExecutorCallbackCall (k_2; c: the raw call, or an executor and a delegate), Callback (f_2) and Response (O_2).
package retrofit2

class k_2(private val raw: okhttp3.Call?) {
    val c: okhttp3.Call get() = raw!!

    @JvmField var executor: java.util.concurrent.Executor? = null
    @JvmField var delegate: Call<*>? = null

    constructor(executor: java.util.concurrent.Executor, delegate: Call<*>) : this(null) {
        this.executor = executor
        this.delegate = delegate
    }
}

interface f_2 {
    fun f(call: k_2, t: Throwable)

    fun g(call: k_2, response: O_2)
}

class O_2
