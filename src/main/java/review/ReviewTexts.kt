/*
 * Blank alternatives are dropped before a random pick, so ["", "Rate us"] gives "Rate us", and an
 * empty or null list gives default.
 */
package review

/** Picks the rate dialog's texts: one of the config's alternatives, else the default. */
object ReviewTexts {
    @JvmField var isShowing = false

    @JvmStatic
    fun pick(default: String, alternatives: List<String>?): String =
        alternatives?.filter { it.isNotBlank() }?.randomOrNull() ?: default
}
