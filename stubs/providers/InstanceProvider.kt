// Stand-ins for javax.inject's Provider (renamed) and the consent SDK's provider.
package providers

interface InstanceProvider {
    fun get(): Any?
}

interface ConsentProvider {
    fun zza_2(): Any?
}
