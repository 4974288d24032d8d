// Stand-in for Firebase's LibraryVersionComponent.VersionExtractor.
package extractors

interface VersionExtractor
