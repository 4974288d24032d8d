// Stand-in for a renamed Glide BitmapPool: the real interface.
package pool

typealias BitmapCache = com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
