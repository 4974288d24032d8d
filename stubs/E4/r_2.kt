// Stand-in for ExoPlayer's obfuscated VideoSize (E4.B_2) and listener-event lambda (E4.r_2)
package E4

import com.google.android.exoplayer2.D0_2

class B_2

/** Event handed to each player listener; kind 15: audio attributes changed. */
class r_2(val value: Any?, val kind: Int) {
    fun invoke(listener: Any) {
        if (kind == 15 && listener is D0_2) listener.E(value as z3.d_2)
    }
}
