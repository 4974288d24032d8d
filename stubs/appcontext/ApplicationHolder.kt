// Stand-in for a consent SDK holder of the Application.
package appcontext

class ApplicationHolder(@JvmField val application: Any?)
