package playlist

/**
 * One #EXT-X-MEDIA rendition of an HLS master playlist.
 */
data class MediaGroupEntry(val type: String, val groupId: String, val groupName: String, val uri: String)
