// Stand-in for a second renamed databinding adapters package; the same as adapters.BindingAdapters.
package y5

typealias BindingAdapters = adapters.BindingAdapters
