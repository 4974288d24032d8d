/*
 * FooterClickListener moves status from 4 to 2 when a failed page is retried.
 */
package app.loadmore

/** The load-more footer's state: status 1 idle, 2 loading, 3 end, 4 failed; loadMoreEnd once no page is left. */
class LoadMoreState {
    var status = 1
    var loadMoreEnd = false
}
