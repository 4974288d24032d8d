/*
 * Builds a DispatchHolder with one binding, Target::class.java with a provider, and injects into a
 * Target. It then expects a subclass instance to be refused.
 */
package app.profile.dispatch

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.google.common.collect.f0_2
import injector.TargetInjector
import injector.TargetInjectorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import provider.ValueProvider

/** The application's dispatching injector, keyed by the target's class. */
class DispatchInjectorTest {
    open class Target : ComponentCallbacks {
        /**
         * Counts inject calls so the test can see that the injector ran.
         */
        var injected = 0
        override fun onConfigurationChanged(newConfig: Configuration) {}
        @Deprecated("Deprecated in Java") override fun onLowMemory() {}
    }

    class Subtarget : Target()

    /**
     * Each get returns a new factory whose injectors increase the target's counter.
     */
    private val factory = object : ValueProvider {
        override fun get(): Any = object : TargetInjectorFactory {
            override fun create(target: ComponentCallbacks) = object : TargetInjector {
                override fun inject(target: ComponentCallbacks) { (target as Target).injected++ }
            }
        }
    }

    @Test
    fun injectsBoundClassAndRefusesOthers() {
        val injector = DispatchHolder(f0_2.f(1, arrayOf(Target::class.java, factory), null))
        val target = Target()
        injector.inject(target)
        assertEquals(1, target.injected)

        // The lookup is by exact class: Subtarget extends Target but has no binding of its own, so
        // inject throws.
        val error = assertThrows(IllegalArgumentException::class.java) { injector.inject(Subtarget()) }
        assertTrue(error.message!!.startsWith("No injector factory bound for Class<"))
    }
}
