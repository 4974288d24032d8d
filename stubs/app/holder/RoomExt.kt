// Stand-ins for obfuscated Room members called from app.holder, handing on to RoomDatabase and RoomSQLiteQuery, and WorkManager's dependency adapter and a measurement change handler.
package app.holder

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

fun RoomDatabase.b() = assertNotMainThread()

fun RoomDatabase.o(query: SupportSQLiteQuery, signal: CancellationSignal?): Cursor = query(query, signal)

fun RoomSQLiteQuery.g(index: Int, value: String) = bindString(index, value)

fun RoomSQLiteQuery.h() = release()

class EntityAdapter(val database: RoomDatabase, val kind: Int)

interface ChangeHandler
