/*
 * Declares the one call a screen must provide to close its overlays.
 */
package screens

/** The main screen, which closes its overlays (sheets, player) before the More tab acts. */
interface MainScreen {
    fun dismissOverlays()
}
