// Obfuscated Glide data fetcher name: j opens an asset path (kind 0 as a stream, else as a file descriptor).
package com.bumptech.glide.load.data

import android.content.res.AssetManager

fun j(manager: AssetManager, path: String, kind: Int): DataFetcher<*> =
    if (kind == 0) StreamAssetPathFetcher(manager, path) else FileDescriptorAssetPathFetcher(manager, path)
