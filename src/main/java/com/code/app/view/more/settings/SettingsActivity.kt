/*
 * Shows the More tab over the whole content, creating it by class name through the fragment
 * factory. This happens on a fresh start only, because a recreated activity gets the fragment back
 * from its saved state.
 */
package com.code.app.view.more.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The settings screen: the More tab on its own. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(android.R.id.content, supportFragmentManager.fragmentFactory.instantiate(classLoader, MORE_TAB)).commit()
    }

    companion object {
        /**
         * Must name the fragment class exactly, or instantiate throws.
         */
        private const val MORE_TAB = "com.code.app.view.more.MoreTabFragment"
    }
}
