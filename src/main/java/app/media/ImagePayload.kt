/*
 * Only url is fixed; type starts as OTHER and title as empty until the caller sets them.
 */
package app.media

/** A media item to show: its uri (or file path), type, MIME type and title. */
class ImagePayload(val url: String) {
    var type = MediaType.OTHER
    var mimeType: String? = null
    var title = ""
}
