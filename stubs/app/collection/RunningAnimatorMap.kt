// Stand-in for androidx.transition's map of running animators.
package app.collection

import android.animation.Animator

class RunningAnimatorMap : HashMap<Animator, Any?>()
