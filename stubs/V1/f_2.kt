// Stand-in for renamed Glide RequestOptions with obfuscated members; hands on to RequestOptions.
package V1

import com.bumptech.glide.request.RequestOptions

class f_2 : RequestOptions() {
    fun c(): f_2 = centerCrop() as f_2

    fun o(resourceId: Int): f_2 = error(resourceId) as f_2

    fun j(): f_2 = fitCenter() as f_2
}
