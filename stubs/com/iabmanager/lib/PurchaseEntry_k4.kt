// Stand-in for the maker's billing library's purchase listener entry (a view holder with an optional result mapper).
package com.iabmanager.lib

class PurchaseEntry(@JvmField val viewHolder: ViewHolder) {
    class ViewHolder(@JvmField val resultMapper: ResultMapper?)

    class ResultMapper(@JvmField val fragment: Any?)
}
