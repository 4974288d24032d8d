// Stand-in for a client-tags value type wrapping a read-only map.
package tags

class TagMap(val tags: Map<String, String>)
