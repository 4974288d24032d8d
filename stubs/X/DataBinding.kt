// Stand-in for a second renamed androidx.databinding package; the same classes as databinding.
package X

typealias ViewDataBinding = databinding.ViewDataBinding
typealias DataBindingComponent = databinding.DataBindingComponent
