// Stand-ins for emoji2's renamed font request loader, metadata loader and its callback.
package fontload

import java.util.concurrent.Executor

open class FontLoader {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null
}

interface MetadataLoader {
    fun load(callback: LoaderCallback)
}

class LoaderCallback(val callback: emojiload.EmojiCallback, val executor: Executor)
