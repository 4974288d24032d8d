// Stand-in for the ads SDK's intent launcher and logger under their second package: the same objects as intents.*.
package app.adutil

typealias IntentDispatcher = intents.IntentDispatcher
typealias LogWriter = intents.LogWriter
