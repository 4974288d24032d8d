/*
 * Maps a fragment slot of a SessionRequest to a FragmentInjectorFactory, passing on the session's
 * component and self cast to AppComponent and SessionRequest.
 */
package app.di;

import provider.ValueProvider;

import session.SessionRequest;

public final class FragmentFactoryProvider implements ValueProvider {
    public final int index;
    public final SessionRequest parent;

    public FragmentFactoryProvider(SessionRequest sessionRequest, int index) {
        this.index = index;
        this.parent = sessionRequest;
    }

    @Override
    public Object get() {
        // Slot numbers differ from factory numbers. InjectorFactory gives slots 0 to 5 to more
        // tab, privacy, download list, web sign-in, congratulation and reward profile, and this
        // switch turns them into 2, 3, 1, 5, 0 and 4, matching FragmentInjectorFactory's list.
        // parent.component and parent.self must already be set when get runs.
        switch (this.index) {
            case 0:
                return new FragmentInjectorFactory(((AppComponent) this.parent.component), (SessionRequest) this.parent.self, 2);
            case 1:
                return new FragmentInjectorFactory(((AppComponent) this.parent.component), (SessionRequest) this.parent.self, 3);
            case 2:
                return new FragmentInjectorFactory(((AppComponent) this.parent.component), (SessionRequest) this.parent.self, 1);
            case 3:
                return new FragmentInjectorFactory(((AppComponent) this.parent.component), (SessionRequest) this.parent.self, 5);
            case 4:
                return new FragmentInjectorFactory(((AppComponent) this.parent.component), (SessionRequest) this.parent.self, 0);
            default:
                return new FragmentInjectorFactory(((AppComponent) this.parent.component), (SessionRequest) this.parent.self, 4);
        }
    }
}
