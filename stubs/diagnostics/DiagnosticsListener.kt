// Stand-in for profileinstaller's diagnostics callback (diagnostic half).
package diagnostics

interface DiagnosticsListener {
    fun onDiagnostic()
}
