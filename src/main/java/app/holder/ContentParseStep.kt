/*
 * An Rx Function step. Given the final URL and the Pinterest response, it builds the MediaFile
 * through PinLookupTask with the stored repository, selector and media URL. It then rewrites that
 * file's media URL with the repository's URL converters for the parser.
 */
package app.holder

import com.code.data.datastore.ContentRepository
import com.code.data.datastore.PinLookupTask
import com.code.data.model.pinterest.PinterestResponse
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import io.reactivex.rxjava3.functions.Function

/**
 * Turns fetched pin content (final URL, page data) into the link's MediaFile, with the parser's URL
 * converters applied to its media URL.
 */
class ContentParseStep(
    private val repository: ContentRepository,
    private val selector: ContentSelector,
    private val mediaUrl: String,
    private val parser: ContentParser
) : Function<Pair<String, PinterestResponse>, MediaFile> {
    override fun apply(content: Pair<String, PinterestResponse>): MediaFile {
        val file = PinLookupTask(repository, content.first, selector, mediaUrl, content.second).invoke()
        // A null media URL stays null; the converters run only on a URL that is present.
        file.mediaUrl = file.mediaUrl?.let { repository.applyUrlConverters(it, parser) }
        return file
    }
}
