package executor

/** The thread that receives repository results. */
typealias PostExecutionThread = f3.PostExecutionThread
