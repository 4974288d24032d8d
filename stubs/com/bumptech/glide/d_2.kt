// Stand-in for an obfuscated null-check helper.
package com.bumptech.glide

object d_2 {
    @JvmStatic fun u(value: Any?) {}
}
