package callbacks

import android.app.Activity

/** The purchase result target (kind 20): the activity that started the purchase. */
class ActivityCallback(val activity: Activity, val kind: Int)
