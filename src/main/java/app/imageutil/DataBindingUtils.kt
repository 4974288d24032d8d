package app.imageutil

import com.bumptech.glide.request.RequestOptions
import android.view.View
import android.widget.ImageView
import app.calendar.CalendarItemStyle
import com.bumptech.glide.Glide
import com.code.app.utils.ImageUtils

object DataBindingUtils {

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) {
        // Any failure while building or starting the load is caught, so binding does not crash.
        // CalendarItemStyle.releaseAll runs instead.
        runCatching {
            Glide.with(view).load(url)
                .transition(ImageUtils.defaultOptions)
                .apply(RequestOptions().placeholder(2131099732).fitCenter())
                .into(view)
        }.onFailure {
            CalendarItemStyle.releaseAll()
        }
    }

    @JvmStatic
    fun setVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
