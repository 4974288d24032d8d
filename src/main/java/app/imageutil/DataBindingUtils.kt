package app.imageutil

import android.view.View
import android.widget.ImageView
import app.calendar.ContentSourceLog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.code.app.R
import com.code.app.utils.ImageUtils

object DataBindingUtils {

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        // Any failure while building or starting the load is caught, so binding does not crash.
        // ContentSourceLog.releaseAll runs instead.
        runCatching {
            Glide.with(view).load(url)
                .transition(ImageUtils.defaultOptions)
                .apply(RequestOptions().placeholder(R.color.image_placeholder).fitCenter())
                .into(view)
        }.onFailure {
            ContentSourceLog.releaseAll()
        }
    }

    @JvmStatic
    fun setVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
