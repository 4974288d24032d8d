// Stand-in for an obfuscated kotlin.coroutines name: k_2 is CoroutineContext.
package kotlin.coroutines

typealias k_2 = CoroutineContext
