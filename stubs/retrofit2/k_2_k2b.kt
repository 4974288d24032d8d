// Stand-in for Retrofit's ExecutorCallbackCall (renamed): a call whose callbacks run on an executor.
package retrofit2

import java.util.concurrent.Executor

class k_2(@JvmField val executor: Executor, @JvmField val delegate: Call<*>)
