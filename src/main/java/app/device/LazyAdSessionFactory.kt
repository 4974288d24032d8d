/*
 * Builds a fresh AdSessionStore each time it is invoked as a zero-argument function, wrapping one
 * PreferencesStore over the provider's shared preferences and event tracker.
 */
package app.device

import app.holder.PreferencesStore
import kotlin.jvm.internal.Lambda

class LazyAdSessionFactory(
    val preferencesProvider: PreferencesSource,
    val configProvider: TrackerSource,
    val lazyDependencies: DependencyHolder
) : Lambda<AdSessionStore>(0), () -> AdSessionStore {

    override fun invoke(): AdSessionStore {
        // Both casts need the concrete provider types, or a ClassCastException is thrown.
        val sharedPreferences = (preferencesProvider as PreferencesProvider).getPreferences()
        val eventTracker = (configProvider as TrackerProvider).getEventTracker()
        val kv = PreferencesStore(sharedPreferences, eventTracker)
        // The one kv instance backs the tracked store and both accessors, so they all see the same
        // data.
        return AdSessionStore(
            TrackedStore(kv, eventTracker),
            StoreAccessor(kv),
            StoreDefaults(),
            StoreAccessor(kv),
            lazyDependencies.dependency.value as SessionDependency
        ).apply {
            // Set after construction, so every returned store carries StoreMode(2).
            mode = StoreMode(2)
        }
    }
}
