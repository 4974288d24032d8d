// Stand-in for Fetch2's obfuscated Request builder (m_2), Priority (j) and NetworkType (i_2).
package B9

import com.tonyodev.fetch2.Request

enum class j { LOW, NORMAL, HIGH }

enum class i_2 { ALL, WIFI_ONLY }

class m_2(url: String, file: String) : Request(url, file) {
    fun w(priority: j) { this.priority = priority }

    fun v(networkType: i_2) { this.networkType = networkType }

    fun s(extras: H9.r_2) { this.extras = extras }

    fun c(name: String, value: String) = addHeader(name, value)

    fun z(): Int = id
}
