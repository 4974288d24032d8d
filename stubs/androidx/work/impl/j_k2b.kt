// Stand-in for WorkManager's StartStopToken under its obfuscated name: the real class.
package androidx.work.impl

typealias j = StartStopToken
