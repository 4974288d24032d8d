package blocking

/** A scraped page led to an address the parser lists as blocked. */
class UrlBlockedException(message: String) : Exception(message)
