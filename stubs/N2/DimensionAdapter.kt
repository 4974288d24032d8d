// Stand-in for an obfuscated spinner adapter of file variants; a SimpleAdapter over the variant rows.
package N2

import android.content.Context
import android.widget.SimpleAdapter
import com.code.app.R

class DimensionAdapter(data: List<Map<String, String?>>, from: Array<String>, to: IntArray, val selectedIndex: Int, context: Context) :
    SimpleAdapter(context, data, R.layout.item_dimension, from, to)
