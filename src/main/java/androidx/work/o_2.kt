/*
 * Abstract class whose companion holds one static string constant, produced by y_2.g from
 * "InputMerger".
 */
package androidx.work

abstract class o_2 {

    companion object {

        @JvmField
        val a: String = y_2.g("InputMerger")
    }
}
