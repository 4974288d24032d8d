/*
 * Glide ties the request to the view's lifecycle, and a new load on the same view replaces the
 * earlier one.
 */
package image

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads an image URL into a view. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }
}
