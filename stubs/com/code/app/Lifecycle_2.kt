// Stand-in for an obfuscated Lifecycle member the application calls (a = addObserver), declared in its package.
package com.code.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

fun Lifecycle.a(observer: LifecycleObserver) = addObserver(observer)
