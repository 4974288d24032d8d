/*
 * Hands each input to a new ContentParseStep built over the parser and repository, and returns
 * whatever that step returns.
 */
package tasks

import com.code.data.datastore.ContentParseStep
import com.code.data.datastore.ContentRepository
import com.code.data.scrapper.ContentParser
import functions.ByteWriter

/** Kind class of parse steps; kind 13 parses a fallback scrape result as ContentParseStep does. */
class ParserStep(private val kind: Int, private val repository: ContentRepository, private val parser: ContentParser, private val flag: Boolean) :
    ByteWriter {
    /**
     * A new step is built on every call, so nothing from one parse is carried into the next.
     */
    override fun apply(input: Any?): Any? = ContentParseStep(parser, repository, "", 0).apply(input)
}
