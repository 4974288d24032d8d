// Stand-ins for a protobuf client-tags message, its builder and its string map (c(): mutable; h(): mutable copy).
package tagproto

class TagStringMap : LinkedHashMap<String, String>() {
    /**
     * This is always true here, whereas a protobuf map field reports false once frozen.
     */
    fun c() = true
    fun h() = TagStringMap().also { it.putAll(this) }
}

class ClientTags {
    @JvmField var stringTags = TagStringMap()
}

class ClientTagsBuilder : com.google.protobuf.y_2(ClientTags())
