// Stand-in for an obfuscated helper: window insets (hands on to WindowCompat.setDecorFitsSystemWindows), Tasks.call / Tasks.forResult / Tasks.whenAll, and Fetch2's file helpers (H, w: the File at a path, x: the Uri of a file path).
package com.google.android.gms.internal.play_billing

import android.view.Window
import androidx.core.view.WindowCompat

object C_2 {
    // Fetch2's isUriPath: a content:// or file:// string
    @JvmStatic
    fun H(path: String): Boolean = path.startsWith("content://") || path.startsWith("file://")

    @JvmStatic
    fun K(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)

    @JvmStatic
    fun g(executor: java.util.concurrent.Executor, callable: java.util.concurrent.Callable<*>): L6.PendingTask<*> {
        val done = java.util.concurrent.FutureTask(callable)
        executor.execute(done)
        return L6.PendingTask(null as Any?)
    }

    @JvmStatic
    fun r(value: Any?) = L6.PendingTask(value)

    @JvmStatic
    fun N(tasks: List<*>): L6.PendingTask<*> = L6.PendingTask(null as Any?)

    @JvmStatic
    fun w(path: String) = java.io.File(path)

    @JvmStatic
    fun x(file: String): android.net.Uri =
        if (H(file)) android.net.Uri.parse(file) else android.net.Uri.fromFile(java.io.File(file))

    // True when any of the packages is installed
    @JvmStatic
    fun E(context: android.content.Context, packages: List<String>): Boolean = packages.any {
        try { context.packageManager.getPackageInfo(it, 0); true } catch (e: android.content.pm.PackageManager.NameNotFoundException) { false }
    }
}
