// Stand-in for androidx.savedstate's SavedStateRegistry (renamed).
package savedstate

class StateRegistry
