/*
 * Abstract class whose companion holds one static string constant, produced by y_2.g from "Data".
 */
package androidx.work

abstract class j {

    companion object {

        @JvmField
        val a: String = y_2.g("Data")
    }
}
