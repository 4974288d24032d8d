// Stand-in for Firebase's LibraryVersion.
package versions

class VersionInfo(val libraryName: String, val version: String)
