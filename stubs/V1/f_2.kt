// Stand-in for renamed Glide RequestOptions with obfuscated members (b = itself); hands on to RequestOptions.
package V1

import com.bumptech.glide.request.RequestOptions

class f_2 : RequestOptions() {
    fun b(): Any = this
}
