// Stand-in for Glide's renamed MediaStore file loader factory.
package mediastore

class MediaStoreLoaderFactory(val context: Any?, val dataClass: Class<*>)
