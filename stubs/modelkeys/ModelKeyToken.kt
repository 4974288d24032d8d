// Stand-in for ViewModelProvider's key extra (renamed).
package modelkeys

class ModelKeyToken private constructor() {
    companion object {
        @JvmField val INSTANCE = ModelKeyToken()
    }
}
