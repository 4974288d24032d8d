// Stand-ins for measurement's expression commands (w_2), command values (p_2), command groups (t_2), the listener source p0_2 and the Gservices cache k1_2 with its observer j1_2.
package com.google.android.gms.internal.measurement

import android.database.ContentObserver
import android.net.Uri
import java.util.concurrent.atomic.AtomicBoolean

enum class w_2 {
    ADD, AND, APPLY, ASSIGN, BITWISE_AND, BITWISE_LEFT_SHIFT, BITWISE_NOT, BITWISE_OR, BITWISE_RIGHT_SHIFT,
    BITWISE_UNSIGNED_RIGHT_SHIFT, BITWISE_XOR, BLOCK, BREAK, CASE, CONST, CONTINUE, CREATE_ARRAY, CREATE_OBJECT, DEFAULT,
    DEFINE_FUNCTION, DIVIDE, EQUALS, EXPRESSION_LIST, FN, FOR_IN, FOR_IN_CONST, FOR_IN_LET, FOR_LET, FOR_OF, FOR_OF_CONST,
    FOR_OF_LET, GET, GET_INDEX, GET_PROPERTY, GREATER_THAN, GREATER_THAN_EQUALS, IDENTITY_EQUALS, IDENTITY_NOT_EQUALS, IF,
    LESS_THAN, LESS_THAN_EQUALS, MODULUS, MULTIPLY, NEGATE, NOT, NOT_EQUALS, NULL, OR, POST_DECREMENT, POST_INCREMENT,
    PRE_DECREMENT, PRE_INCREMENT, QUOTE, RETURN, SET_PROPERTY, SUBTRACT, SWITCH, TERNARY, TYPEOF, UNDEFINED, VAR, WHILE;

    fun a(): Any = name
}

class p_2(@JvmField val b: String, @JvmField val c: List<o_2>) : o_2

class t_2(val kind: Int) {
    @JvmField val a = ArrayList<w_2>()

    fun a(name: String, context: app.device.MediaManager, args: List<o_2>): o_2 = o_2.v
}

class p0_2 {
    fun a(listener: Any?) {}
}

class j1_2(val kind: Int, val owner: Any?) : ContentObserver(null)

object k1_2 {
    @JvmField val a: Uri = Uri.parse("content://com.google.android.gsf.gservices")
    @JvmField val d = AtomicBoolean()
    @JvmField var e = HashMap<String, String?>()
    @JvmField val f = HashMap<String, Any?>()
    @JvmField val g = HashMap<String, Any?>()
    @JvmField val h = HashMap<String, Any?>()
    @JvmField val i = HashMap<String, Any?>()
    @JvmField var j = Any()
    @JvmField val k = arrayOf<String>()

    @JvmStatic
    fun a(key: String, value: String?, version: Any?) {
        synchronized(k1_2::class.java) { if (version === j) e[key] = value }
    }
}
