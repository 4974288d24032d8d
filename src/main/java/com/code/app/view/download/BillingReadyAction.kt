/*
 * Equality and hash go by the fragment's identity, so two actions built for one fragment are
 * equal. For example, one can remove the other from a set.
 */
package com.code.app.view.download

/**
 * Runs once billing is ready for the download list. The billing stand-in is never ready and nothing is bought,
 * so there is no purchase state to restore and the action only keeps the summary current.
 */
class BillingReadyAction(private val fragment: DownloadListFragment) : () -> Unit {
    override fun invoke() = fragment.updateSummaryText()

    override fun equals(other: Any?) = other is BillingReadyAction && other.fragment === fragment

    override fun hashCode() = System.identityHashCode(fragment)
}
