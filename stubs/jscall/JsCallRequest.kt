// Stand-in for the ads SDK's JavaScript call request.
package jscall

class JsCallRequest(@JvmField val functionName: Any?, @JvmField val argsConverter: Any?)
