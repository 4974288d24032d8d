// Stand-in for appcompat's cascading-menu hover action (a renamed Runnable): does nothing here.
package actions

class DeferredAction(holder: Any?, next: Any?, item: Any?, menu: Any?, kind: Int, flag: Boolean) : Runnable {
    override fun run() {}
}
