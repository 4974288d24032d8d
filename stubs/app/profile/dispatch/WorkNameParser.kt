// Stand-in for WorkManager's renamed generational id lookup of a work spec.
package app.profile.dispatch

object WorkNameParser {
    class WorkId(@JvmField val id: String)

    @JvmStatic
    fun parse(spec: Any?) = WorkId(spec.toString())
}
