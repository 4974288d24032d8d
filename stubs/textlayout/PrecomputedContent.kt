// Stand-in for PrecomputedTextCompat under a renamed name: the real one.
package textlayout

typealias PrecomputedContent = androidx.core.text.PrecomputedTextCompat
