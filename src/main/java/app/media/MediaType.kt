package app.media

/** What a media item shows, from its MIME type. */
enum class MediaType { VIDEO, IMAGE, OTHER }
