// Stand-in for measurement's script evaluator (renamed).
package scripting

import com.google.android.gms.internal.measurement.o_2

interface Evaluator {
    fun evaluate(scope: Any?, operand: o_2): o_2
}
