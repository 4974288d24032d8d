/*
 * Exposes one shared log tree tagged "AppLog" for code that logs through it.
 */
package logging

object AppLog {
    val logger = Logger.LogTree("AppLog")
}
