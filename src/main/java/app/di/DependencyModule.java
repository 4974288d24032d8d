package app.di;

/**
 * A module of the injection graph whose bindings DependencyFactory builds (NetworkModule).
 */
public interface DependencyModule {
}
