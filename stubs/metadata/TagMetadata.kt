// Stand-in for ExoPlayer's Metadata (renamed).
package metadata

class TagMetadata
