// Stand-in for the ads SDK's obfuscated session limits (session.SessionLimits)
package session

class SessionLimits(val a: Int, val b: Int)
