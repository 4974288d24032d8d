package com.code.data.datastore

import com.code.data.scrapper.ContentParser
import functions.ByteWriter

/** MediaFileMapper2 for the data stores that hold DataStoreParams. */
internal class MediaFileMapper(dataStore: DataStoreParams, parser: ContentParser) : ByteWriter {
    private val mapper = MediaFileMapper2(DataStoreParamsAlt(dataStore.context, dataStore.postExecutionThread, dataStore.dataUtils), parser)

    override fun apply(o: Any?): Any? = mapper.apply(o)
}
