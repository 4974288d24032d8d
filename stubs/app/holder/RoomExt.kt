// Stand-ins for WorkManager's dependency adapter and a measurement change handler.
package app.holder

import androidx.room.RoomDatabase

class EntityAdapter(val database: RoomDatabase, val kind: Int)

interface ChangeHandler
