// Stand-in for obfuscated kotlin.text MatchResult members: c is groups, b is get, a is value.
package handlers

val MatchResult.c: MatchGroupCollection get() = groups

fun MatchGroupCollection.b(index: Int): MatchGroup? = get(index)

val MatchGroup.a: String get() = value
