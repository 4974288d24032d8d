// Stand-ins for obfuscated RxJava sources that the config use case receives: w_2 asks for the stored value, n_2 for a fresh one.
package io.reactivex.rxjava3.internal.operators.observable

class w_2(val value: Any?)

class n_2(val value: Any?)
