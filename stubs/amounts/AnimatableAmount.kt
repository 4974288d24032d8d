// Stand-in for Lottie's AnimatableIntegerValue (renamed).
package amounts

class AnimatableAmount {
    fun createAnimation(): Any = Any()
}
