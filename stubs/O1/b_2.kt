// Stand-in for a renamed Glide transition factory; hands on to DrawableTransitionOptions.
package O1

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object b_2 {
    @JvmStatic
    fun b(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
