// Stand-in for androidx.core's Pair (renamed).
package pairs

/**
 * This stub compares by identity, since equals is not overridden, unlike androidx Pair, which
 * compares both members.
 */
class ObjectPair(@JvmField val first: Any?, @JvmField val second: Any?)
