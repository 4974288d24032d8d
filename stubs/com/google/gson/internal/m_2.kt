// Stand-in for Gson's renamed ObjectConstructor (J constructs).
package com.google.gson.internal

interface m_2 {
    fun J(): Any
}
