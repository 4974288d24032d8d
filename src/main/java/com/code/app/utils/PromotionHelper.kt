/*
 * PromotionImageListener waits for the header image and then has PromotionHelper show the
 * promotion dialog.
 */
package com.code.app.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.code.domain.app.model.Promotion

/** Keeps the last promotion time and shows a promotion as a dialog. */
class PromotionHelper(private val context: Context) {
    /**
     * A private preferences file named promotion, fetched again on every call.
     */
    fun preferences(): SharedPreferences = context.getSharedPreferences("promotion", Context.MODE_PRIVATE)

    fun showPromotion(activity: Activity, promotion: Promotion, image: Any?) {
        // The dialog shows the title and a single OK button, which only closes it.
        AlertDialog.Builder(activity).setTitle(promotion.title).setPositiveButton(android.R.string.ok, null).show()
    }
}

/** Shows the promotion once its header image is ready. */
class PromotionImageListener(private val helper: PromotionHelper, private val activity: Activity, private val promotion: Promotion) {
    fun onImageReady(image: Any?) = helper.showPromotion(activity, promotion, image)
}
