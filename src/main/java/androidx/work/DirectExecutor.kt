package androidx.work

import java.util.concurrent.Executor

/**
 * An executor that runs a task synchronously in the same calling Thread.
 */
enum class DirectExecutor : Executor {
    /**
     * Being the single enum constant, INSTANCE is the only instance.
     */
    INSTANCE;

    /**
     * The command runs on the caller's thread before execute returns, so any exception it throws
     * reaches the caller.
     */
    override fun execute(command: Runnable) {
        command.run()
    }

    override fun toString(): String {
        return "DirectExecutor"
    }
}
