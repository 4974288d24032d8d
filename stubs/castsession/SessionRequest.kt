// Stand-in for the Cast SDK's session request.
package castsession

class SessionRequest(@JvmField val flag: Boolean)
