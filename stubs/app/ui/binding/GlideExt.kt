// Stand-ins for obfuscated Glide RequestBuilder members (I = transition, a = apply); hand on to Glide.
package app.ui.binding

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.BaseRequestOptions

fun <T> RequestBuilder<T>.I(options: TransitionOptions<*, in T>): RequestBuilder<T> = transition(options)

fun <T> RequestBuilder<T>.a(options: BaseRequestOptions<*>): RequestBuilder<T> = apply(options)
