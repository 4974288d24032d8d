/*
 * A width and height pair with value equality, both 0 by default.
 */
package com.code.domain.app.model

data class Dimensions(val width: Int = 0, val height: Int = 0) {
    /**
     * A null separator falls back to " x ", so 1920 and 1080 give "1920 x 1080"; "x" gives
     * "1920x1080".
     */
    fun format(separator: String?): String = "$width${separator ?: " x "}$height"
}
