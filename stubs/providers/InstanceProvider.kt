// Stand-in for javax.inject's Provider (renamed).
package providers

interface InstanceProvider {
    fun get(): Any?
}
