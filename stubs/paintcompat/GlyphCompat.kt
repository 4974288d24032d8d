// Stand-in for PaintCompat.hasGlyph (renamed), handing on to Paint.hasGlyph.
package paintcompat

object GlyphCompat {
    /**
     * There is no API 23 check here, unlike PaintCompat, which measures text on older releases.
     */
    @JvmStatic fun hasGlyph(paint: android.graphics.Paint, text: String) = paint.hasGlyph(text)
}
