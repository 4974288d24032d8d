// Obfuscated member a() of Kotlin's class references (jClass), handing on to it.
package com.bumptech.glide

fun kotlin.jvm.internal.ClassBasedDeclarationContainer.a(): Class<*> = jClass
