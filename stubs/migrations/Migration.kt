// Stand-in for Room's renamed Migration (start and end version).
package migrations

/**
 * Unlike Room's Migration, this stub declares no abstract migrate method.
 */
abstract class Migration(@JvmField val startVersion: Int, @JvmField val endVersion: Int)
