// Stand-in for emoji2's renamed default initializer loader.
package emoji

class EmojiInit(@JvmField val context: android.content.Context)
