// Stand-in for StfalconImageViewer's obfuscated swipe-to-dismiss handler (com.stfalcon.imageviewer.common.gestures.dismiss.b_2)
package com.stfalcon.imageviewer.common.gestures.dismiss

class b_2(val b: android.view.View, val d: (Float, Int) -> Unit, val f: Int)
