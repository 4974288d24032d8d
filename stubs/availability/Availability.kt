// Stand-in for Play services' GoogleApiAvailabilityLight (its shared instance).
package availability

class Availability {
    companion object {
        @JvmField val instance = Availability()
    }
}
