// Stand-ins for androidx.emoji2's MetadataRepo and its provider (renamed).
package emojimeta

class MetadataRepository {
    @JvmField val rootNode = emoji.EmojiTrieNode()
}

interface RunnerProvider {
    fun zza_2(): Any?
}
