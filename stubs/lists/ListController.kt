// Stand-in for a renamed Material role (lists.ListController): something the snackbar's action button dismisses (select).
package lists

open class ListController {
    open fun select(event: Int) {}
}
