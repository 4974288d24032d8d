// Stand-in for an obfuscated function interface (writer.ByteWriter)
package writer

interface ByteWriter {
    fun apply(value: Any?): Any?
}
