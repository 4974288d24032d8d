// Stand-in for the clean-architecture ThreadExecutor interface.
package executor

import java.util.concurrent.Executor

interface ThreadExecutor : Executor
