// Stand-ins for Glide's model loader types (renamed): loader, factory, asset fetcher factory, asset loader and LRU cache.
package common

import android.content.res.AssetManager

interface DataLoader

class MultiLoaderFactory

interface LoaderFactory {
    fun build(factory: MultiLoaderFactory): DataLoader
}

interface AssetFetcherSource {
    fun openFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.DataFetcher<*>
}

class AssetLoader(val kind: Int, val manager: AssetManager, val source: AssetFetcherSource) : DataLoader

class SizedCache(val count: Int, val maxSize: Long)
