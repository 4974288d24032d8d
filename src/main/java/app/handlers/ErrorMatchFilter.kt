/*
 * Keeps one optional message and uses it in three ways. As a Gson ObjectConstructor, it always
 * throws JsonIOException with that message. As a matcher, it rejects a span equal to the message.
 * As a result provider, it returns itself and loads the message through a ContentLoader.
 */
package app.handlers

import errors.ErrorSource
import ads.rx.ResultProvider
import content.ContentLoader
import matching.MatchState
import matching.TextMatcher
import results.AsyncResult
import android.text.TextUtils

class ErrorMatchFilter : ResultProvider, com.google.gson.internal.ObjectConstructor<Any>, TextMatcher {
    var message:String? = null
    constructor(source: ErrorSource) {
        message = source.message
    }
    constructor(s: String?) {
        message = s
    }

    constructor()

    override fun construct(): Any {
        throw com.google.gson.JsonIOException(this.message)
    }

    override fun matches(text: CharSequence, start: Int, end: Int, state: MatchState): Boolean {
        if (TextUtils.equals(text.subSequence(start, end), message)) {
            // The low two bits are kept and bit 4 is set; for example, flags 9 becomes 1 or 4,
            // which is 5.
            state.flags = (state.flags and 3) or 4
            return false
        }
        return true
    }

    override fun getResult(): Any {
        return this
    }

    override fun resolve(repository: Any): AsyncResult {
        return (repository as ContentLoader).load(message)
    }
}
