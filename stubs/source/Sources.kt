// Stand-ins for ExoPlayer's ExtractorOutput and UnrecognizedInputFormatException (renamed).
package source

interface ExtractorOutputTarget

class UnrecognizedFormatException(val uri: android.net.Uri?, message: String) : java.io.IOException(message)
