// Stand-in for renamed Glide RequestOptions with obfuscated members (b = itself, c = center crop, o = placeholder, j = fit centre); hands on to RequestOptions.
package V1

import com.bumptech.glide.request.RequestOptions

class f_2 : RequestOptions() {
    fun b(): Any = this

    fun c(): f_2 = centerCrop() as f_2

    fun o(resourceId: Int): f_2 = placeholder(resourceId) as f_2

    fun j(): f_2 = fitCenter() as f_2
}
