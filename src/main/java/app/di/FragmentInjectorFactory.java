/*
 * Turns a fragment index into the TargetInjector that fills that fragment, giving each injector
 * the shared component and the session it came from.
 */
package app.di;

import android.content.ComponentCallbacks;

import com.google.android.gms.internal.measurement.q1_2;

import holder.FlagHolder;
import app.holder.MultiTypeHolder;

import injector.TargetInjector;
import injector.TargetInjectorFactory;

import pair.IndexedPair;

import session.SessionRequest;

public final class FragmentInjectorFactory implements TargetInjectorFactory {
    public final int index;
    public final AppComponent component;
    public final SessionRequest parent;

    public FragmentInjectorFactory(AppComponent component, SessionRequest sessionRequest, int index) {
        this.index = index;
        this.component = component;
        this.parent = sessionRequest;
    }

    // 0: congratulation, 1: download list, 2: more tab, 3: privacy, 4: reward profile, else: web sign-in
    @Override
    public TargetInjector create(ComponentCallbacks componentCallbacks) {
        // The componentCallbacks argument is not read; the result depends only on index. Index 1
        // and the default branch both use FragmentMembersInjector, which tells them apart by its
        // own index 0 or 1. For example, slot 3 of FragmentFactoryProvider passes 5, which reaches
        // the default branch and an injector for WebSignInFragment.
        switch (this.index) {
            case 0:
                return new FlagHolder(23, this.component, this.parent, false);
            case 1:
                return new FragmentMembersInjector(this.component, this.parent, 0);
            case 2:
                return new q1_2(23, this.component, this.parent);
            case 3:
                return new IndexedPair(3, this.component, this.parent);
            case 4:
                return new MultiTypeHolder(23, this.component, this.parent);
            default:
                return new FragmentMembersInjector(this.component, this.parent, 1);
        }
    }
}
