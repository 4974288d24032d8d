// Obfuscated members DataTaskRunner calls on real classes: Pair first()/second(), KClass isInstance (d), ViewModel clear.
package com.code.data.datastore

fun Pair<*, *>.first(): Any? = first
fun Pair<*, *>.second(): Any? = second
fun kotlin.jvm.internal.ClassBasedDeclarationContainer.d(value: Any?) = jClass.isInstance(value)
