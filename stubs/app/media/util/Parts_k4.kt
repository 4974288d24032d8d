// Stand-ins for obfuscated members called from app.media.util (Room's open and in-transaction checks, Material Dialogs' view and button index) and Firebase's app access (no default app).
package app.media.util

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton

fun RoomDatabase.n() = isOpen

fun RoomDatabase.h(): SupportSQLiteOpenHelper = openHelper

fun SupportSQLiteOpenHelper.y(): SupportSQLiteDatabase = writableDatabase

fun SupportSQLiteDatabase.o() = inTransaction()

val MaterialDialog.e get() = view

fun WhichButton.a() = index

class FirebaseAppAccess {
    fun get(type: Class<*>): Any? = null

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAppAccess = throw IllegalStateException("Default FirebaseApp is not initialized")
    }
}
