/*
 * A blocking Callable that resolves the link to its final address and then reads the pin data from
 * that page. An exception from either step leaves call() unchanged.
 */
package com.code.data.datastore

import com.code.data.model.pinterest.PinterestResponse
import com.code.domain.app.model.ContentSelector
import java.util.concurrent.Callable

/** Fetches the content behind a link: follows it to its final pin URL and reads the pin page's data. */
class FetchContentCall(
    private val repository: ContentRepository,
    private val mediaUrl: String,
    private val selector: ContentSelector
) : Callable<Pair<String, PinterestResponse>> {
    override fun call(): Pair<String, PinterestResponse> {
        val finalUrl = repository.resolveFinalUrl(mediaUrl, selector, 0)
        // A new PinterestService is built on every call; the result pairs the final URL with the
        // parsed response.
        return finalUrl to PinterestService(repository.context, repository.dataUtils, repository.okHttpClient).getPin(finalUrl)
    }
}
