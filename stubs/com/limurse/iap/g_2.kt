// Stand-in for the billing library's obfuscated suspend continuation.
package com.limurse.iap

typealias g_2 = kotlin.coroutines.Continuation<Any?>
