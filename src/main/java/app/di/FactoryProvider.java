/*
 * Produces injector factories for the component: index 0 yields InjectorFactory index 1, which
 * builds a SessionRequest, and any other index yields index 0, which builds a ServiceInjector.
 * Each get returns a new factory.
 */
package app.di;

import provider.ValueProvider;

public final class FactoryProvider implements ValueProvider {
    public final int index;
    public final AppComponent component;

    public FactoryProvider(AppComponent component, int index) {
        this.index = index;
        this.component = component;
    }

    @Override
    public Object get() {
        switch (this.index) {
            case 0:
                return new InjectorFactory(this.component.selfComponent, 1);
            default:
                return new InjectorFactory(this.component.selfComponent, 0);
        }
    }
}
