package model

/** The image payload under the name the download list imports. */
typealias ImagePayload = app.media.ImagePayload
