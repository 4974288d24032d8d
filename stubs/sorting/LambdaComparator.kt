// Stand-in for a renamed kind class of compiled comparator lambdas; kind 10 orders persisted URI grants shortest URI first (UriLengthComparator).
package sorting

import android.content.UriPermission
import com.code.app.safhelper.utils.UriLengthComparator

class LambdaComparator(val kind: Int) : Comparator<UriPermission> {
    override fun compare(a: UriPermission, b: UriPermission) = UriLengthComparator.INSTANCE(a, b)
}
