/*
 * Creates the injector for the service or for the activity. For the activity it builds a
 * SessionRequest that holds one fragment-factory provider per fragment slot, and those providers
 * later feed FragmentInjectorFactory.
 */
package app.di;

import android.content.ComponentCallbacks;

import com.code.app.utils.UtilsProvider;

import injector.TargetInjector;
import injector.TargetInjectorFactory;

import service.ServiceInjector;

import session.SessionRequest;

public final class InjectorFactory implements TargetInjectorFactory {
    public final int index;
    public final AppComponent component;

    public InjectorFactory(AppComponent component, int index) {
        this.index = index;
        this.component = component;
    }

    @Override
    public TargetInjector create(ComponentCallbacks componentCallbacks) {
        // componentCallbacks is not read. Index 0 gives a ServiceInjector, and any other index
        // builds a fresh SessionRequest on each call.
        switch (this.index) {
            case 0:
                return new ServiceInjector(this.component);
            default:
                AppComponent component = this.component;
                SessionRequest sessionRequest = new SessionRequest(0);
                // self and component are set before the fragment providers are created, because
                // FragmentFactoryProvider.get reads both and casts them.
                sessionRequest.self = sessionRequest;
                sessionRequest.component = component;
                // The slot numbers 0 to 5 given here are the ones FragmentFactoryProvider
                // translates into FragmentInjectorFactory indexes; for example, the download list
                // slot 2 becomes index 1.
                sessionRequest.moreTabFragmentInjectorFactory = new FragmentFactoryProvider(sessionRequest, 0);
                sessionRequest.privacyFragmentInjectorFactory = new FragmentFactoryProvider(sessionRequest, 1);
                sessionRequest.downloadListFragmentInjectorFactory = new FragmentFactoryProvider(sessionRequest, 2);
                sessionRequest.webSignInFragmentInjectorFactory = new FragmentFactoryProvider(sessionRequest, 3);
                sessionRequest.congratulationFragmentInjectorFactory = new FragmentFactoryProvider(sessionRequest, 4);
                sessionRequest.rewardProfileFragmentInjectorFactory = new FragmentFactoryProvider(sessionRequest, 5);
                // Built from the component's apiServiceProvider and notificationProvider, so every
                // session shares those two providers.
                sessionRequest.utilsProvider = new UtilsProvider(component.apiServiceProvider, component.notificationProvider);
                return sessionRequest;
        }
    }
}
