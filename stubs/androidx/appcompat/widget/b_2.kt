// Stand-in for obfuscated androidx compat helpers (androidx.appcompat.widget.b_2); y = AlarmManager exact-and-allow-while-idle
package androidx.appcompat.widget

import android.app.AlarmManager
import android.app.PendingIntent

object b_2 {
    @JvmStatic fun y(alarmManager: AlarmManager, triggerAtMillis: Long, operation: PendingIntent) =
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation)
}
