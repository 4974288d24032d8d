/*
 * Fills a DownloadListFragment when index is 0 and a WebSignInFragment for any other index, using
 * providers from the component and request parameters from the session.
 */
package app.di;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;

import com.code.app.view.download.DownloadListFragment;
import com.code.app.view.download.WebSignInFragment;

import injector.TargetInjector;

import scoping.Memoizer;

import session.SessionRequest;

public final class FragmentMembersInjector implements TargetInjector {
    public final int index;
    public final AppComponent component;
    public final SessionRequest parent;

    public FragmentMembersInjector(AppComponent component, SessionRequest sessionRequest, int index) {
        this.index = index;
        this.component = component;
        this.parent = sessionRequest;
    }

    @Override
    public final void inject(ComponentCallbacks componentCallbacks) {
        switch (this.index) {
            // Only requestParams is computed now, from the session. The other seven values are
            // wrapped in Memoizer.lazy, and rewardAdManager receives the delegate that the
            // component bound during construction. A fragment of another type fails at the first
            // cast with ClassCastException, before any field is set.
            case 0:
                ((DownloadListFragment) componentCallbacks).requestParams = this.parent.requestParams();
                ((DownloadListFragment) componentCallbacks).viewModelFactory = Memoizer.lazy(this.component.viewModelFactoryProvider);
                ((DownloadListFragment) componentCallbacks).preferencesManager = Memoizer.lazy(this.component.notificationProvider);
                ((DownloadListFragment) componentCallbacks).adManager = Memoizer.lazy(this.component.adManagerProvider);
                ((DownloadListFragment) componentCallbacks).rewardAdManager = Memoizer.lazy(this.component.rewardManagerDelegate);
                ((DownloadListFragment) componentCallbacks).errorReport = Memoizer.lazy(this.component.reportFactoryProvider);
                ((DownloadListFragment) componentCallbacks).sessionManager = Memoizer.lazy(this.component.dataStoreProvider);
                ((DownloadListFragment) componentCallbacks).analyticsManager = Memoizer.lazy(this.component.downloadRepositoryProvider);
                return;
            // Unlike the download list branch, sharedPreferences is resolved at injection time and
            // cast, so notificationProvider must yield SharedPreferences here.
            default:
                ((WebSignInFragment) componentCallbacks).requestParams = this.parent.requestParams();
                ((WebSignInFragment) componentCallbacks).viewModelFactory = Memoizer.lazy(this.component.viewModelFactoryProvider);
                ((WebSignInFragment) componentCallbacks).sharedPreferences = (SharedPreferences) this.component.notificationProvider.get();
        }
    }
}
