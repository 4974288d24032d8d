// Stand-in for Material's state-list animator end listener (renamed).
package listeners

import android.animation.AnimatorListenerAdapter

class TaggedAnimatorListener(val owner: Any?, val kind: Int) : AnimatorListenerAdapter()
