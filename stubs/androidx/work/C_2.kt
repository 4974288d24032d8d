// Stand-ins for WorkManager's obfuscated traced async executor pieces: the future resolver C_2 and the tracer E_2 (no job runs through them).
package androidx.work

class E_2

class C_2(val executor: androidx.room.C_2, val tracer: E_2, val label: String, val block: lambdas.NoArgLambda, val state: androidx.lifecycle.J_2) :
    androidx.concurrent.futures.k_2 {
    override fun attachCompleter(completer: androidx.concurrent.futures.j): Any? = label
}
