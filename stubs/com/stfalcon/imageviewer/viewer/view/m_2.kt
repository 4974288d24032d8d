// Stand-in for an obfuscated result task (posts a Chartboost failure to its callback).
package com.stfalcon.imageviewer.viewer.view

class m_2(val kind: Int, val callback: Any?, val ad: Any) : Runnable {
    override fun run() = Unit
}
