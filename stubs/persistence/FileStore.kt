// Stand-in for Crashlytics' file store.
package persistence

class FileStore(@JvmField val rootDir: Any?)
