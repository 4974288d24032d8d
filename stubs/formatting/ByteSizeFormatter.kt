// Stand-in name for the obfuscated byte-size formatter (A1.ByteSizeFormatter) as the file list imports it.
package formatting

typealias ByteSizeFormatter = A1.ByteSizeFormatter
