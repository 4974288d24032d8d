// Stand-ins for Room's obfuscated names: u_2 is RoomDatabase, x_2.f acquires a RoomSQLiteQuery (argument count, SQL).
package androidx.room

typealias u_2 = RoomDatabase

object x_2 {
    @JvmStatic fun f(argCount: Int, sql: String): RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, argCount)
}
