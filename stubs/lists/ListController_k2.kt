// Stand-in for a snackbar's action target (renamed).
package lists

class ListController {
    fun select(index: Int) {}
}
