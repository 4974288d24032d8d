package provider

/** A source of one dependency of the injection graph: get() gives (or builds) the value. */
interface ValueProvider : sa.a_2<Any>
