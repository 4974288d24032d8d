package app.media.util

/** The object name callers use for this file's service matching. */
typealias MediaUrlUtils = services.ServiceMatcher
