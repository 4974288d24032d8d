// Stand-in for Room's renamed coroutine dispatchers, handing on to the database's query and transaction executors.
package database

import androidx.room.RoomDatabase
import kotlinx.coroutines.asCoroutineDispatcher

object RoomDispatchers {
    @JvmStatic
    fun queryDispatcher(db: RoomDatabase) = db.queryExecutor.asCoroutineDispatcher()

    @JvmStatic
    fun transactionDispatcher(db: RoomDatabase) = db.transactionExecutor.asCoroutineDispatcher()
}
