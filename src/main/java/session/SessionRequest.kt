/*
 * Wires the main screen's injection. requestParams pairs each of six fragment classes with its
 * injector factory field, and inject gives MainActivity that map and a lazily built view model
 * factory.
 */
package session

import android.content.ComponentCallbacks
import app.di.AppComponent
import app.profile.dispatch.DispatchHolder
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.download.WebSignInFragment
import com.code.app.view.main.MainActivity
import com.code.app.view.main.reward.CongratulationFragment
import com.code.app.view.main.reward.RewardProfileFragment
import com.code.app.view.more.MoreTabFragment
import com.code.app.view.more.PrivacyFragment
import com.google.common.collect.f0_2
import injector.TargetInjector
import provider.ValueProvider
import scoping.Memoizer

/**
 * One main screen's injection session: the fragment injector factories of the screen's six fragments, and inject
 * fills MainActivity with the fragments' dispatching injector and the view model factory.
 */
class SessionRequest(@JvmField val kind: Int) : TargetInjector {
    @JvmField var self: Any? = null
    /**
     * Must hold an AppComponent by the time inject runs, or the cast there throws.
     */
    @JvmField var component: Any? = null
    /**
     * The factory fields are read when requestParams runs, so values set later are not seen by a
     * holder that was already built.
     */
    @JvmField var moreTabFragmentInjectorFactory: ValueProvider? = null
    @JvmField var privacyFragmentInjectorFactory: ValueProvider? = null
    @JvmField var downloadListFragmentInjectorFactory: ValueProvider? = null
    @JvmField var webSignInFragmentInjectorFactory: ValueProvider? = null
    @JvmField var congratulationFragmentInjectorFactory: ValueProvider? = null
    @JvmField var rewardProfileFragmentInjectorFactory: ValueProvider? = null
    /**
     * utilsProvider, self and kind are not read by requestParams or inject.
     */
    @JvmField var utilsProvider: ValueProvider? = null

    /** The dispatching injector of the fragments this session injects, by fragment class. */
    fun requestParams(): DispatchHolder = DispatchHolder(
        f0_2.f(
            6,
            arrayOf(
                MoreTabFragment::class.java, moreTabFragmentInjectorFactory,
                PrivacyFragment::class.java, privacyFragmentInjectorFactory,
                DownloadListFragment::class.java, downloadListFragmentInjectorFactory,
                WebSignInFragment::class.java, webSignInFragmentInjectorFactory,
                CongratulationFragment::class.java, congratulationFragmentInjectorFactory,
                RewardProfileFragment::class.java, rewardProfileFragmentInjectorFactory
            ),
            null
        )
    )

    /**
     * Only a MainActivity is accepted; any other target throws ClassCastException.
     */
    override fun inject(target: ComponentCallbacks) {
        val activity = target as MainActivity
        // Each inject builds a fresh DispatchHolder, so two activities never share one.
        activity.requestParams = requestParams()
        // The factory is a lazy handle and is built on its first get, not here.
        activity.viewModelFactory = Memoizer.lazy((component as AppComponent).viewModelFactoryProvider)
    }
}
