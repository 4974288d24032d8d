// Stand-ins for Glide's renamed model loader factories (context, URI, file, resource loaders) and the model URL type.
package loader

class ContextLoaderFactory(val context: Any?, val kind: Int)

class ContextUriLoaderFactory(val context: Any?, val kind: Int)

class FileLoaderFactory(val opener: Any?, val kind: Int)

class HlsFetcher(val kind: Int) {
    companion object {
        @JvmField val passThrough = HlsFetcher(0)
    }
}

class ModelUrl

class ResourceDescriptorFactory(val context: Any?, val kind: Int)

class ResourceDrawableFactory(val context: Any?)

class ResourcesFactory(val resources: Any?)
