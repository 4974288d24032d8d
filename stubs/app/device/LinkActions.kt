// Stand-ins for a renamed link-click library's action types (a link with its click preference, the handled result and the refusals).
package app.device

enum class ClickPreference { CLICK_PREFERENCE_EMBEDDED, CLICK_PREFERENCE_NATIVE }

class LinkAction(val url: String, val clickPreference: ClickPreference?)

class HandledAction(val name: String)

object ClickPreferenceMismatch : Exception()

object DeepLinkUnsupported : Exception()

object NotHttpLink : Exception()

interface DeepLinkHandler {
    fun canHandle(url: String): Boolean
}

object WebLinkResolver {
    fun resolve(action: LinkAction): LinkAction = action
}
