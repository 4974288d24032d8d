package exceptions

/** A source can give only a page link, no file to download. */
class DirectLinkOnlyException(message: String? = null) : Exception(message)
