// Stand-in for Room's obfuscated name x_2: f acquires a RoomSQLiteQuery (argument count, SQL).
package androidx.room

object x_2 {
    @JvmStatic fun f(argCount: Int, sql: String): RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, argCount)
}
