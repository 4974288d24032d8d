// Stand-in for a crash reporter's failure hooks (report nothing).
package reporting

object ErrorReporter {
    @JvmStatic fun logFailure() {}
    @JvmStatic fun logQueryFailure() {}
}
