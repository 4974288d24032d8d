// Stand-in for Lottie's ShapeKeyframeAnimation (renamed).
package keyframes

class PathAnimation(val keyframes: List<*>)
