/*
 * Runs playback as a sticky foreground service around the PlaybackController taken from
 * MediaPlayerHolder, and publishes itself through the static instance field. onCreate attaches the
 * player listener, posts the foreground notification and registers activity callbacks.
 * startForegroundNotification runs again on every onStartCommand, and then also registers the
 * screen receiver and takes the wake and Wi-Fi locks. If the service is destroyed while audio
 * plays, an exact alarm starts it again three seconds later; otherwise shutdownPlayer releases the
 * player. teardown then undoes the registrations and locks and clears player and instance, so
 * callers must expect both to be null afterwards.
 */
package com.code.app.mediaplayer

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.lifecycle.T_2
import callbacks.ActivityCallbacks
import app.util2.MediaHelpers
import logging.Logger
import androidx.core.content.ContextCompat

class AudioPlayerService : Service() {

    companion object {
        /**
         * Default id. It is the fallback when notificationId is 0, and shutdownPlayer always
         * cancels it along with the current notificationId.
         */
        private const val NOTIFICATION_ID = 1543

        /**
         * Can be changed from outside. startForegroundNotification treats 0 as unset and does
         * nothing while the resolved id equals NOTIFICATION_ID.
         */
        @JvmField
        var notificationId = NOTIFICATION_ID

        @JvmField
        var notification: Notification? = null

        /**
         * Set in onCreate and cleared in teardown, so it is null before the service is created and
         * after it is torn down.
         */
        @JvmField
        var instance: AudioPlayerService? = null
    }

    var player: PlaybackController? = null

    /**
     * Locks are created and acquired only in acquireLocks, and released through releaseWakeLock,
     * which teardown calls.
     */
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null

    /**
     * Created on first access. The same listener object is added in onCreate and removed again in
     * shutdownPlayer.
     */
    val playerListener by lazy(PlayerListenerFactory(this@AudioPlayerService))

    /**
     * The same receiver instance must be both registered and unregistered on the application
     * context.
     */
    val screenReceiver by lazy(ScreenReceiverFactory(this@AudioPlayerService))

    /**
     * Registered on the application in onCreate and unregistered in teardown.
     */
    val activityCallbacks = ActivityCallbacks(this@AudioPlayerService, 1)

    /**
     * The service cannot be bound; it only runs when started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this@AudioPlayerService

        // The cast throws if the holder returns a player that is not a PlaybackController.
        val exoPlayer =
            MediaPlayerHolder.instance.getPlayer(this@AudioPlayerService) as PlaybackController
        exoPlayer.addListener(playerListener)
        player = exoPlayer

        startForegroundNotification()

        this@AudioPlayerService.application.registerActivityLifecycleCallbacks(activityCallbacks)

        Logger.debug()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug()

        // The comparison with true treats a null player as not playing.
        if (player?.isPlaying() == true) {
            Logger.debug()
            val timeToWait = 3000

            // Restart the service shortly after it is destroyed while audio is still playing
            val alarmService =
                applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(applicationContext, AudioPlayerService::class.java)

            // Request code 2212 with FLAG_ONE_SHOT makes the restart intent usable once. API 31
            // and later require a mutability flag, hence FLAG_IMMUTABLE there.
            val pendingIntent = PendingIntent.getService(
                applicationContext,
                2212,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_ONE_SHOT
                }
            )

            val triggerTime = System.currentTimeMillis() + timeToWait
            // setExactAndAllowWhileIdle exists from API 23 and can fire during Doze. Older
            // versions use the indexed assignment, which is Kotlin's operator form of
            // AlarmManager.set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmService.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
            } else {
                alarmService[AlarmManager.RTC_WAKEUP, triggerTime] = pendingIntent
            }
        } else {
            shutdownPlayer()
        }

        // teardown runs on both paths, so the service's references, receiver and locks are always
        // dropped here.
        teardown()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Logger.debug()

        // A player that is still playing keeps the service alive after the task is swiped away.
        if (player != null && player?.isPlaying() == false) {
            shutdownPlayer()
            teardown()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        // The intent is never read, so a null intent from a sticky restart is handled.
        return START_STICKY
    }

    fun shutdownPlayer() {
        // The STOP_FOREGROUND_REMOVE overload exists from API 24. The boolean form removes the
        // notification on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }

        // Both ids are cancelled because notificationId may differ from the default it was posted
        // with.
        MediaHelpers.cancelNotification(this@AudioPlayerService, notificationId)
        MediaHelpers.cancelNotification(this@AudioPlayerService, NOTIFICATION_ID)

        // Removes entries equal to a new wrapper around playerListener before the player is paused
        // and released.
        player?.listeners?.removeAll(PlayerListenerWrapper(playerListener))
        player?.stopProgressIfIdle()
        player?.pausePlayback()
        player?.release()

        Logger.debug()
    }

    fun teardown() {
        // unregisterReceiver throws if the receiver was never registered, which happens when
        // startForegroundNotification skipped registration. It was registered on the application
        // context, so it is unregistered there.
        runCatching {
            applicationContext.unregisterReceiver(screenReceiver)
        }.onFailure {
            Logger.error()
        }

        releaseWakeLock()

        this@AudioPlayerService.application.unregisterActivityLifecycleCallbacks(activityCallbacks)

        player = null
        instance = null
    }

    fun startForegroundNotification() {
        // Example: notificationId 0 resolves to 1543, which equals NOTIFICATION_ID, so the block
        // is skipped. A notificationId of 7 resolves to 7, so the block runs.
        val foregroundId = notificationId.takeUnless { it == 0 } ?: NOTIFICATION_ID

        if (foregroundId != NOTIFICATION_ID) {
            // A failure here is only logged and does not stop the receiver registration or lock
            // acquisition below.
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    T_2.s(
                        this@AudioPlayerService,
                        foregroundId,
                        MediaHelpers.buildPlayerNotification(this@AudioPlayerService),
                    )
                } else {
                    startForeground(
                        foregroundId,
                        MediaHelpers.buildPlayerNotification(this@AudioPlayerService),
                    )
                }
            }.onFailure {
                Logger.error()
            }.onSuccess {
                Logger.debug()
            }

            runCatching {
                val intentFilter = IntentFilter()

                intentFilter.addAction(Intent.ACTION_SCREEN_ON)
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF)

                // Only the screen on and off system broadcasts are filtered. Those still reach a
                // receiver marked NOT_EXPORTED.
                ContextCompat.registerReceiver(
                    applicationContext,
                    screenReceiver,
                    intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }.onFailure {
                Logger.error()
            }

            // Because this path repeats on every onStartCommand, acquireLocks' held-checks keep a
            // held lock from being replaced.
            acquireLocks()
        }
    }

    fun releaseWakeLock() {
        runCatching {
            // Releasing an unheld lock would throw. A lock that has timed out stays non-null but
            // not held, and acquireLocks then replaces it.
            if (wakeLock != null && wakeLock?.isHeld == true) {
                wakeLock?.release()
                wakeLock = null
            }
        }.onFailure {
            Logger.error()
        }
        // Releasing the wake lock always releases the Wi-Fi lock as well, so teardown covers both.
        releaseWifiLock()
    }

    fun releaseWifiLock() {
        runCatching {
            if (wifiLock != null && wifiLock?.isHeld == true) {
                wifiLock?.release()
                wifiLock = null
            }
        }.onFailure {
            Logger.error()
        }
    }

    fun acquireLocks() {
        // The wake lock is only attempted when a player exists, so it is never taken after
        // teardown.
        player?.let { exoPlayer ->
            runCatching {
                if (wakeLock == null || wakeLock?.isHeld == false) {
                    val powerManager =
                        applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager

                    wakeLock =
                        powerManager.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK,
                            "com.code.app.mediaplayer:wake_lock"
                        )

                    // Lock time is the remaining track time plus one minute. Example: duration
                    // 240000 with position 60000 gives 240000 ms. Duration 0 with position 90000
                    // gives -30000, so the 180000 ms fallback is used.
                    val durationMs =
                        (exoPlayer.currentPlayer?.duration ?: 0L) -
                            (exoPlayer.currentPlayer?.currentPosition ?: 0L)
                    val lockDurationMs = (durationMs + 60_000).takeIf { it > 0 } ?: 3 * 60_000L

                    wakeLock?.acquire(lockDurationMs)
                }
            }.onFailure {
                Logger.error()
            }
        }

        try {
            // Any item whose URI scheme starts with "http", including https, needs the Wi-Fi lock;
            // otherwise the lock is released.
            val hasRemoteSource =
                player?.playlist?.toList()?.any { item ->
                    item.uri.scheme?.startsWith("http") == true
                } == true

            if (hasRemoteSource) {
                if (wifiLock != null && wifiLock?.isHeld == true) return

                val wifiManager =
                    applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

                // The deprecated high-performance mode is requested, which is why the deprecation
                // warning is suppressed.
                @Suppress("DEPRECATION")
                wifiLock = wifiManager.createWifiLock(
                    WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    "com.code.app.mediaplayer:wifi_lock"
                )

                wifiLock?.acquire()
            } else {
                releaseWifiLock()
            }
        } catch (t: Throwable) {
            Logger.error()
        }
    }

    /**
     * Lower importance values are more important. Example: IMPORTANCE_FOREGROUND (100) is at most
     * IMPORTANCE_FOREGROUND_SERVICE (125), so it counts as running. Before API 23, only the
     * service check decides.
     */
    fun isAppInForeground(): Boolean {
        val process = getOwnProcessInfo() ?: return false
        val isRunning =
            process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isRunning || isServiceRunningForeground()
        } else {
            isServiceRunningForeground()
        }
    }

    fun getOwnProcessInfo(): ActivityManager.RunningAppProcessInfo? {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return try {
            // runningAppProcesses may be null. In that case, or with no entry for this pid, the
            // result is null and isAppInForeground returns false.
            manager.runningAppProcesses?.find { it.pid == android.os.Process.myPid() }
        } catch (t: Throwable) {
            Logger.error()
            null
        }
    }

    fun isServiceRunningForeground(): Boolean {
        val className = AudioPlayerService::class.java.name
        return try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            @Suppress("DEPRECATION")
            manager.getRunningServices(Integer.MAX_VALUE)
                .any { it.service.className == className && it.foreground }
        } catch (t: Throwable) {
            Logger.error()
            false
        }
    }
}
