// Stand-in for AppCompat's TwilightManager state (renamed).
package locationstate

class LocationSnapshot
