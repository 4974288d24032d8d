// Stand-in for lifecycle's obfuscated view model that holds saved-state handles.
package androidx.lifecycle

class b0 : e0_2()
