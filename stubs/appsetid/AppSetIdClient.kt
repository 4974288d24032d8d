// Stand-in for Play services' AppSetIdClient interface.
package appsetid

interface AppSetIdClient {
    fun fetchInfo(): tasks.Task<*>
}
