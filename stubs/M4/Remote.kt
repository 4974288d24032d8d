// Stand-in for the Google Mobile Ads remote ad manager interface (collapsible query).
package M4

interface J_2 {
    fun b4(): Boolean
}
