// Stand-in for ExoPlayer's obfuscated PlayerNotificationManager custom-action receiver (actions.RetryPolicy); offers no custom actions
package actions

import android.app.PendingIntent
import android.content.Context
import com.google.android.exoplayer2.F0_2

open class RetryPolicy(val instanceId: Int) {
    class Icon(val id: Int) { fun d() = id }
    class Action(private val icon: Icon?, val pendingIntent: PendingIntent?) { fun getIcon() = icon }
    open fun getCompactActionKeys(player: F0_2): List<String> = emptyList()
    open fun createActionMap(context: Context, instanceId: Int): Map<String, Action> = emptyMap()
}
