// Stand-in for Play services' RegisterListenerMethod (renamed).
package callbacks

class CallbackRegistration
