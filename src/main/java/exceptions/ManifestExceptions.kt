package exceptions

import java.io.IOException

/** The server refused the HLS manifest (403 with "manifest_restricted"). */
class RestrictedManifestException(message: String) : IOException(message)

/** The server refused the HLS manifest for another reason. */
class ManifestUnavailableException(message: String) : IOException(message)
