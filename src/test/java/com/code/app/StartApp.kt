/*
 * Runs as a JUnit test only so that Robolectric can build the app. NATIVE graphics mode makes
 * Canvas draw real pixels, which the PNG needs. The main looper is drained after setup so that
 * anything the launch posts, such as a dialog shown for a shared link, is on screen before the
 * view tree is printed and drawn.
 */
package com.code.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.code.app.view.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start (not a test): `mvn -B -Pstart test [-Dstart.link=URL] [-Dstart.png=FILE]` builds the
 * real Application and MainActivity, shares the link to it as a user would (ACTION_SEND text),
 * prints the screen's views with their texts and saves the screen, with a shown dialog over it, as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val link = System.getProperty("start.link")
        // Without the property, the activity gets a plain launch intent.
        if (!link.isNullOrEmpty()) {
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, link)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val screen = activity.window.decorView
        println("== ${activity.javaClass.name}")
        dump(screen, 0)
        // Only a dialog that is still showing is printed and drawn; a dismissed one is ignored.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        if (dialog != null) {
            println("== dialog")
            dump(dialog.window!!.decorView, 0)
        }
        val width = 1080
        val height = 1920
        // EXACTLY specs force the decor view to fill the 1080 × 1920 bitmap, whatever its layout
        // asks for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        if (dialog != null) {
            // The shown dialog's window over the dimmed screen, centred
            canvas.drawColor(0x99000000.toInt())
            val window = dialog.window!!.decorView
            // The dialog is exactly 90 % of the width (972 px) and at most the screen's height, so
            // a taller dialog is cut to the screen.
            window.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            window.layout(0, 0, window.measuredWidth, window.measuredHeight)
            // This centres the dialog. For example, a 972 × 600 window is drawn at an offset of
            // (54, 660).
            canvas.translate((width - window.measuredWidth) / 2f, (height - window.measuredHeight) / 2f)
            window.draw(canvas)
        }
        // A relative default path resolves against the working directory of the Maven run.
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== saved ${png.absolutePath}")
    }

    private fun dump(view: View, depth: Int) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Positive ids are looked up by name; an id with no resource entry makes the lookup throw,
        // and the view is then printed without a name.
        val id = if (view.id > 0) try { " #" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        // Empty texts are left out so that only views showing words carry a quoted text.
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        // Each level of depth adds two spaces, so the printout mirrors the view tree.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
