// Stand-in for obfuscated androidx compat helpers: y = AlarmManager exact-and-allow-while-idle; a = storage write permission check; c, b, C, D = the row tints from the app's colours.
package androidx.appcompat.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.content.ContextCompat
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import com.code.app.R

object b_2 {
    @JvmStatic fun a(context: Context): Int =
        ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic fun y(alarmManager: AlarmManager, triggerAtMillis: Long, operation: PendingIntent) =
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation)

    @JvmStatic
    fun c(resources: Resources, colorRes: Int): Int = ResourcesCompat.getColor(resources, colorRes, null)

    @JvmStatic
    fun b(resources: Resources): Int = c(resources, R.color.grey)

    @JvmStatic
    fun C(resources: Resources): Int = c(resources, R.color.red)

    @JvmStatic
    fun D(resources: Resources): Int = c(resources, R.color.primary)
}
