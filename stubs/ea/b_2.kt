// Stand-in for an obfuscated factory interface (dagger.internal.Factory): a provider that builds its value.
package ea

interface b_2<T> : sa.a_2<T>
