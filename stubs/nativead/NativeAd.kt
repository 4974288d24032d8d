// Stand-in for the Google Mobile Ads native ad handle types.
package nativead

abstract class AdHandle

abstract class NativeAdHandle : AdHandle() {
    abstract fun store(): String?
    abstract fun price(): String?
}
