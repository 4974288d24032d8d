/*
 * Declares two string getters that an implementing store must supply.
 */
package selector

interface SelectorStore {
    fun getEncryptedKey(): String
    fun getPayloadString(): String
}
