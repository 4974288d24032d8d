/*
 * Aliases only: Injector and MemberInjector name the same type, so implementing one satisfies the
 * other.
 */
package injection

/** The injector types under the names the kind classes (DispatchHolder, MultiTypeHolder) implement and read. */
typealias Injector = injector.TargetInjector
typealias MemberInjector = injector.TargetInjector
typealias InjectorFactory = injector.TargetInjectorFactory
