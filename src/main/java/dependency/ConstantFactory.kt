/*
 * Enum constants act as stateless value providers, each get computing its value afresh.
 */
package dependency

import provider.ValueProvider
import java.util.UUID as JavaUuid

/** Values that need no dependency: CLOCK the current-time source, UUID a fresh random id. */
enum class ConstantFactory : ValueProvider {
    CLOCK {
        // Returns the lambda, not a number, so the time is read when the caller invokes it, not
        // when get ran.
        override fun get(): Any = { System.currentTimeMillis() }
    },
    UUID {
        // Each get makes a new random id in the standard 36-character hyphenated form.
        override fun get(): Any = JavaUuid.randomUUID().toString()
    };
}
