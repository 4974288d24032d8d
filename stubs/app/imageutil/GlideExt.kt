// Stand-ins for obfuscated Glide RequestBuilder members (I = transition); hand on to Glide.
package app.imageutil

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions

fun <T> RequestBuilder<T>.I(options: TransitionOptions<*, in T>): RequestBuilder<T> = transition(options)

