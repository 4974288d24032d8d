// Stand-in for obfuscated Glide RequestOptions (o = placeholder, b = itself), handing on to the real class.
package V1

import com.bumptech.glide.request.RequestOptions

class f_2 : RequestOptions() {
    fun o(resourceId: Int): RequestOptions = placeholder(resourceId)

    fun b(): Any = this
}
