// Stand-in for Play services' ConnectionResult.
package connection

class ConnectionStatus(val code: Int)
