/*
 * Keeps the application, the ads status and a mutable menu list that starts empty.
 */
package menus

import android.app.Application
import ads.AdsStatus

/** The More tab's shared menu list, with the application and the ads status it is built from. */
class MoreMenuManager(val application: Application, val adsStatus: AdsStatus) {
    val items: MutableList<Any> = ArrayList()
}
