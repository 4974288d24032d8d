// Stand-in for renamed androidx.databinding (ViewDataBinding, DataBindingComponent): binds on request, maps tagged views.
package databinding

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import app.imageutil.DataBindingUtils

open class DataBindingComponent {
    val dataBindingUtils: DataBindingUtils get() = DataBindingUtils
}

abstract class ViewDataBinding(bindingComponent: DataBindingComponent?, root: View?, localFieldCount: Int) {
    /**
     * A null component is replaced here by a fresh DataBindingComponent, whereas androidx keeps
     * the null it was given.
     */
    @JvmField
    val mBindingComponent: DataBindingComponent = bindingComponent ?: DataBindingComponent()

    @JvmField
    val root: View = root!!

    abstract fun invalidateAll()

    abstract fun hasPendingBindings(): Boolean

    abstract fun setVariable(variableId: Int, value: Any?): Boolean

    protected abstract fun executeBindings()

    fun executePendingBindings() {
        if (hasPendingBindings()) executeBindings()
    }

    protected fun requestRebind() {
        root.post { executePendingBindings() }
    }

    protected fun setRootTag(view: View) {
        view.tag = this
    }

    protected fun z() {}

    protected fun T() {}

    companion object {
        /**
         * The includes argument is ignored here, so included layouts get no binding slot, unlike
         * androidx's mapBindings, which fills them.
         */
        @JvmStatic
        fun mapBindings(component: DataBindingComponent?, root: View, count: Int, includes: Any?, viewsWithIds: SparseIntArray?): Array<Any?> {
            val bindings = arrayOfNulls<Any?>(count)
            fun map(view: View) {
                val tag = view.tag as? String
                val index = when {
                    tag != null && tag.startsWith("layout/") -> 0
                    tag != null && tag.startsWith("binding_") -> tag.substring(8).toIntOrNull() ?: -1
                    else -> viewsWithIds?.get(view.id, -1) ?: -1
                }
                if (index in 0 until count && bindings[index] == null) bindings[index] = view
                if (view is ViewGroup) for (i in 0 until view.childCount) map(view.getChildAt(i))
            }
            map(root)
            return bindings
        }
    }
}
