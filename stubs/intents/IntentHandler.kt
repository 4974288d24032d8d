// Stand-in for Firebase Messaging's renamed intent handler.
package intents

interface IntentHandler {
    fun handleIntent(intent: android.content.Intent)
}
