/*
 * createContentView's view becomes the fragment's view. The other three steps then run in order
 * every time the view is created, including when it is rebuilt on a return from the back stack.
 */
package com.code.app.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A screen in four steps: createContentView builds the views, setupViews wires them,
 * onViewsReady runs once they are laid in, loadData fills them.
 */
abstract class BaseFragment : Fragment() {
    abstract fun createContentView(): View

    abstract fun setupViews()

    abstract fun onViewsReady()

    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        onViewsReady()
        loadData()
    }

    /**
     * Leaves this screen: pops it from the back stack, or closes the activity when it is the last.
     */
    fun finish() {
        // isAdded guards parentFragmentManager, which throws when the fragment isn't attached.
        // With no back stack entries, the host activity closes instead.
        if (isAdded && parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else activity?.finish()
    }
}
