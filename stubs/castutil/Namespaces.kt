// Stand-in for Cast's namespace checks: validation and the pattern of namespaces that need no escaping.
package castutil

import java.util.regex.Pattern

object Namespaces {
    @JvmField val plainPattern: Pattern = Pattern.compile("[A-Za-z0-9_.:-]+")

    /**
     * Accepts every namespace, while the Cast SDK's check throws IllegalArgumentException on an
     * empty one.
     */
    @JvmStatic fun validate(namespace: String) {}
}
