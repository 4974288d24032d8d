// Stand-in for an obfuscated coroutine member: d(value) resumes a waiting job (nothing waits here).
package app.handlers

fun kotlinx.coroutines.Job.d(value: Any?) = Unit
