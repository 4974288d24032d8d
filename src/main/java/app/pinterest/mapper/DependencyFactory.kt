/*
 * Builds one of several data sources, ad components or a preference-backed mapper from the value
 * of a single delegate, picking which by an integer type code fixed at construction. Each call to
 * get() reads the delegate once, casts its value to the input the chosen type needs and wraps it
 * in a new instance. A value of the wrong class makes the cast throw ClassCastException.
 */
package app.pinterest.mapper

import android.content.SharedPreferences
import app.ads.AdController
import app.ads.AdHandler
import app.ads.AdManager
import app.ads.settings.AdMetrics
import app.di.DependencyModule
import app.instagram.TwitterSource
import app.instagram.ConfigContentSource
import app.instagram.TwitchSource
import app.instagram.ConfigSource
import app.instagram.InstagramSource
import app.instagram.FacebookSource
import com.code.app.data.AppDataRepository
import com.code.data.datastore.InstagramDataStore
import com.code.data.datastore.ConfigDataStore
import com.code.data.datastore.ContentRepository
import com.code.data.datastore.DataStoreParams
import com.code.data.datastore.TwitchDataStore
import com.code.data.utils.DataUtils

class DependencyFactory : ea.b_2<Any> {
    @JvmField
    val type: Int

    @JvmField
    var delegate: sa.a_2<Any>? = null

    /**
     * The default type 8 leaves delegate null, so get() throws IllegalStateException until
     * delegate is assigned.
     */
    constructor() {
        type = 8
    }

    constructor(delegate: sa.a_2<Any>?, type: Int) {
        this.type = type
        this.delegate = delegate
    }

    constructor(module: DependencyModule?, delegate: sa.a_2<Any>?, type: Int) {
        this.type = type
        this.delegate = delegate
    }

    /**
     * Builds the instance selected by [type] from the value of [delegate];
     * type 8 passes the delegate's value through unchanged.
     */
    override fun get(): Any {
        // Any code outside 0 to 10, such as 11 or -1, falls to the else branch and builds an
        // AdManager.
        return when (type) {
            0 -> PinterestMediaMapper(delegate!!.get() as SharedPreferences)
            1 -> ConfigContentSource(delegate!!.get() as ConfigDataStore)
            2 -> InstagramSource(delegate!!.get() as InstagramDataStore)
            3 -> TwitchSource(delegate!!.get() as TwitchDataStore)
            4 -> FacebookSource(delegate!!.get() as DataStoreParams)
            5 -> ConfigSource(delegate!!.get() as ContentRepository)
            6 -> TwitterSource(delegate!!.get() as DataStoreParams)
            7 -> AppDataRepository(delegate!!.get() as DataUtils)
            8 -> {
                // Only this branch turns a missing delegate into IllegalStateException; the others
                // fail with NullPointerException from the non-null assertion.
                val provider = delegate ?: throw IllegalStateException()
                provider.get()
            }
            9 -> AdHandler(delegate!!.get() as AdMetrics)
            10 -> AdController(delegate!!.get() as AdMetrics)
            else -> AdManager(delegate!!.get() as AdMetrics)
        }
    }
}
