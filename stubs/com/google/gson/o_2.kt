// Stand-in for Gson's renamed JsonIOException.
package com.google.gson

class o_2(message: String?) : RuntimeException(message)
