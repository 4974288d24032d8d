/*
 * Keeps a running total per ad source name in a private preferences file.
 */
package com.code.app.view.main.reward

import android.content.Context

/** The helper a rewarded-ad session carries: keeps the granted rewards, a count per ad source name. */
class RewardHelper(private val context: Context) {
    fun grant(name: String, amount: Int) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Reads, adds and writes back: two grants of 5 to a name holding 0 leave 10. apply writes
        // to disk asynchronously.
        prefs.edit().putInt(name, prefs.getInt(name, 0) + amount).apply()
    }

    companion object {
        const val PREFS = "rewards"
    }
}
