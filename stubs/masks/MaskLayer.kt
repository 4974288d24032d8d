// Stand-ins for Lottie's Mask and its shape path value (renamed).
package masks

class MaskPath(@JvmField val keyframes: Any?)

class MaskLayer(@JvmField val path: MaskPath, @JvmField val opacity: amounts.AnimatableAmount)
