// Stand-in for the Cast SDK's Cast.Listener (renamed).
package castlisteners

interface CastEventListener
