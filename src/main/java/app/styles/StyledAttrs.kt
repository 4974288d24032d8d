/*
 * Exposes AppCompat's ActionBar styleable array for reading action bar attributes.
 */
package app.styles

/**
 * Attribute sets read with obtainStyledAttributes.
 */
object StyledAttrs {
    @JvmField
    val barAttrs: IntArray = androidx.appcompat.R.styleable.ActionBar
}
