// Stand-in for an obfuscated Glide RequestBuilder members (I = apply options, j = center crop), handing on to apply().
package app.imageutil

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

fun <T> RequestBuilder<T>.I(options: RequestOptions): RequestBuilder<T> = apply(options)

fun RequestOptions.j(): RequestOptions = centerCrop()
