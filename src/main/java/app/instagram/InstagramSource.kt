/*
 * Loads Instagram media for a URL and returns an asynchronous result, taking one of two paths
 * depending on the cached Instagram selector. On the scraping path, parser settings are decrypted
 * from the selector and a WebViewScrapper is driven through a ScrapeEmitter. The scraped output
 * then goes through ScrapeMapper and ResultMapper, and the scrapper is stopped if the stream is
 * cancelled. On the other path, a short code is pulled from the URL with a regex and the media is
 * requested from instagramService with a chosen user agent. The result of that request is mapped
 * through AnimationHolder.
 */
package app.instagram

import android.os.Build
import app.lottie.AnimationHolder
import async.AsyncResult
import com.code.app.R
import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.datastore.InstagramDataStore
import com.code.data.datastore.CancelScrapperRunnable
import com.code.data.datastore.ScrapeEmitter
import com.code.data.datastore.UrlConverterToken
import com.code.data.datastore.WatchResourcesToken
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.ContentSelector
import errors.NetworkException
import io.reactivex.rxjava3.internal.operators.flowable.K_2
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.v_2
import loader.ContentLoader
import logging.LoggerHolder
import mapper.ResultMapper
import mapping.ScrapeMapper
import network.NetworkUtils
import scheduler.SchedulerProvider
import app.util2.MediaHelpers

/**
 * The InstagramDataStore supplies everything the load needs: the context, the deserializer, the
 * media converter and the instagramService used by both paths.
 */
class InstagramSource(private val dataStore: InstagramDataStore) :
    ContentLoader {

    /**
     * Some failures surface in different ways. A missing network on the scraping path is thrown
     * directly from this method, while an unparseable URL on the service path comes back as an
     * error result.
     */
    override fun loadMedia(url: String): AsyncResult<*> {
        val cachedAppConfig = AppConfigManager.cachedConfig
        // When the config has no Instagram selector, a local one is used instead. Its parser, wr
        // and cv are empty, ws is fixed, and ads and the desktop user agent are off.
        val baseInsta =
            cachedAppConfig.ins ?: ContentSelector().apply {
                parser = ""
                ws = "HvdNwHPvLiqIUVD3OVef4fTyLUSXYnCQVN4e6V0DyG5zgGbZxw++PPCHzFdtxkZdPyLqexIbFaZhUCixHyA1n5aAALphrVIOKK5EQw77nYiWMLIJ4AtoVXIaGKId9vBTCpyUEyqnS0YmC3z1DCbasdlNOS5bz4rlWhuIUNwKDjWAQj5LJmVhrDXaRPk03BoTbUIVnyG8T/XuCBCwVOjWy1QoID9S1+OWlBwM3YxITrdZDKs5hS9dusw4xCXfXoyliscBJV86zSS9OZqOmEx210Drvmhy0zshZ1fB0na1wQ4HmeW+eyLTiTOqjexzgviDu7qVsTQpSkxzbcyTtG6CqUR6wW6rDvmATZYmvaIXGfFI6R8bgqfcX3KxxBphkUjUlZTgtsp22NgNnBocoG2ZuthN9TtGHgAJ0uEPIy5bKPy9VmHvRzsI8XBoYygCrurLqbopVUZOtyNeGRZIV1jCsP37axpMkvnHuE/5/fijIkF97Ozsrdykd+Ctjn8hFYwYMghRkSN64NIUJEXWMVkwQeROWePcYIES+2H4jyyB1TD30nr08+EaoEy3fb0rs7x6d+GpG2IacycNApdEUaAo1I789WWon9HWub5K/x8ee5Ue6FSUUocHt5++p70ysXoOzw0OP5eOzuWRoSPzYZjMzSUcKQGDzJgpu8xQFyIKeqqflbb+9Jru0l47Ocpm3dqNowZ2WO+MBUXcAbWU5/QCcealoSadF+tGdXFWeX5Wn6LyvGIl0Fv+MIjrsD/bIhbmZMD6cgg6BCakCqETa/1wZqLFrRrogMiC26/Jb+Ix8BZkw8Naci49+NDAeAHUiRUq+hASmgXAbHmtJ37dSksrxNtVucM/1c16aLyJ+3dhdmIJGdNnFyniolBjs5IEeOeuYIIZxlKDPwJPYa2BtA7OVfY5Y69NOUJ7N5HBsxovISLN53Br3ulB8vp3DgNlrhM0y3vqJaGAOreryb3XiwA7+I3hME/CsZUtjhGrSktxa25fDNRs8kUrc4mPRfDykxpYy8ISUnEiwJNPuAhZG8uLu1HKhndEcHyMRcXZtlo0wKDpTKecYQc7T2mCzSB4g07bO38fKRO0C66n6Y3fILxcr9QMNibyuDnEshBknhFlT6YsV8zT+wCWnMgCI8c2VPibXXviybna2RK/fZONbnfx3yKCqJXnVqvjkt9yryGfASYSIipd9dziF75a/pWv2iXVzAXxOBDFojwv0yYRMPCNLpUgbWaTshlRnc3HtCM/v569DXsDS5UHxNebAvJLAah9vrAdHdDqEfcFyM6r5KQ1B9kSVzPzIwOvBQ+tBHs+N4xdKBmLCG9jy+sW9TTk/K4RJrPELGoXHANNEjlkgN5IDXZdjKTES5Ge0VU7e9xdJdJMIi+5+F01uWoRoXrcoA3nqinkTc57dzQZzZzVhJeRA0wSq+C3CXbyj5Z4oP/IMIQMBDDDioJiE9dA578hTMHA168Oz8N3QliUEExWi6QUc0zo1CuIl+pB93trJnDCe3cH8k8oTRghs7zO4jEkbu12ifSXsboIIWr60hoj/86SaImZ7uIsuHh5VSCXsOrTlDdMf5RXHl7URqkS6+4L6MFtnwi0jXKvAcrquoZfFjX8V/gIvI/hlbsH3HH2zhcK9OaJGDh3RXegm8kgqu9R/son9utndTX0NR+1YD1Ra7bxTwzF3OPx2AztE72wbGHP50vdi4s1fgDSSqBuNwsgOXRoiuvXcoF69j4u72lll2XAsLJ/XpduZTYEtrNhnR0mVmQKehGL3Xh9IP2q5/y1I0sPeHrDcO6Tkn3bXvDlNcwqCEF7E5xKRhJC4faZWrFey6DhjtBRxRt8XPHzfoEstlnvttHEK4mdvLz0KoqQbPMXS1wzDWqukKzMGg3+0GrQKQgrUUFvoAE114BPwXo0junH6otxaYlbuKPg8oIE339nfWUXKO3tJQvUWqTkDkfVvOKMdCmEp2dYOWIz5ZeaAuc0Y4U/eCzKc2TtuQwUFrr/o5egnJ9LGgiqCYUgPW7qDjntcq2ZlpC/aYSR5bbr0wae4b5FvtqZJeqHb7Gu7LQgPLiSs/oSTCBAPbezdEMDj8zKXjsI9e6PWvH0JedrJcsqteulwIs8UfLXOlvtVTiFcQ3U3fibkTxAheo7Hf976Sc4oP1L8QPD294xm0n1fOefApQ/FU1HSkREQQ7e/+EQLyk1jzkZcw1a3GGP0pv2SL9fLWEDluncoXDiYhlc1BADZ1We5wINOCdJl5gX+8JGtpVtGpaEZV0i+5z9Dl115TBlxy+W2U7z5+hjbICnCIcLsNf6EsooyNSzE1lfqbglmKdSF8TmWAEhLvBDYlhyCTaXuo2FpfYeBkY5vCLYsKfMthdCiqTL6IKu0ITXS0ExYhcS6nykuAw8OOHmBKm66SpjfaOL72pZHTmO2IeEcwMO+coaIjJRyQ0pRxesbw+/eQHv2ZSczYc45C+8/w+ZAV7V8lHjunFjqE7t163JQj8JAFwASX1rZwpJz4qfdi/DJCThjbxRIMEO1K1zw/KcL6/LiaBRtlClpjHd3YdTqRmRjCZzDiQaqs/SH+OQEdP02OM4EYKjU6S8Rm4f+Se19DsGToEVP39cfe+R2TEbYAZkcYGj1jqjpAlGuAl4i2GpNxzB0j5JYrNl8vBqaYbmfmwc6SgqV8MJsyX2xRVlR0Vp7SP1ksLtBL/cVSWL/D5zTlTfFtV4UNo3ivMsqyStSGKD0+zvPg5Zo33fbFbBNpWnb0kMmj5i3qarWpgRrZnybEAF16UFzmNsAQNzm/upXLE7dMUsZ1nOB2sZbW9Hk9Yq3LMQID6ygLeXP5ObJJ9PvEPpOpRZ4/Hh6R4goMS//6y4yEMsM8iYeMqakWTH4fMMAYmAGv62cytNyix7PX+NqS9IxUAb47E9idpYl+l7ILmx27niZWDSe883C3Tjuf5dqQzdbpFabz/+d3ymaRPcLOnUO/yJAydAug9Y9DdiyYUdK20pfm77TRSr4KBXe8wtAtb/wR1EHJpZY41jl5fRlmKY7UX+5I3YXn2T4JLHjK6WyOyXHcBddfs8BAVDw8D0fermyskdW46F4J2kW85hg9wv2UUcgBSzROMTRqgV2rdv1aQD8q/V741mjYZRQHS2Eejjo8VuVFLCDpQQYbWWdjEoEjt/Q5hl/gw7Id+6uQgJ5FlYXGct09tRW2BMsQqTovULBqHINpx9XPcY8iqGYYM2qlbVajPoPG6a9LZB/4Z64YeXyL6oX4Ij/m4SsMMFD3x8oegPn6TwjkekWp8cuWYkgXS3px9yZLMxqr9/At5OElBK2CF97gA4Z76a/1kJ6b3/TrN6a1NNfO15vxQUVKc/RZXFXzj/GWVeKTA9JFxzfY+wlL+Xw+u3F7TX0XrX06VWrPy0+O/6zSMX63keynXugEDFan+z4RQuXuU4Meb2usyCY/0mR8SBSjr5JgkX9wyCP95rZt9we0ILjtxc24SO9eCju0uJkNL9dxifdPyRJNwCdWDMkcdhRtL1mKugpJSVOqRgv1dU7SRcxBNm+S012ykcRlhjjiQOVlxwOlnyBL1Kd544hK8+W0TT7bUMgytA5O9K+MyE+VMuxmexKf10zExm5q/kR5XxR0OaFv3svk7k7qiiIxSx7NmqKTAgRuxxIXOSUGHD89kQyyW7T6y0n8Ii63Ley4+FcbqOsuARCcAAic+4j2L/hJJFdQQ3dX6MTXYF1K+pZMGHsWrqHV5zH0xjD6zkHZtjgM2B+dEOUklQkho9+JItoWSBuNdHeSnC08Y7+RGnuVK0sXR+iN6MaEzEEqCdq6wQlXI7KruUJWfyRj215q9Rm2BFmCqzkSxamIAhOuFhlABpTYYrZ3lAmoPGfvy+P65GHiB2iPDst/ekuGCvMmROiF1wLQycyDK+gm9Ktey0Gifive/t5kkgZIf20s01Wx/4t7hDqEJVsxhn/QHIva0TrdFY4UbV/fN8wkJAiDhj2Z1h2xLcHSa8g8pIvJbmRc1rRKr3yyMgd/pFUh/eguuWQVA1h2R/GQ3nrvsnE49aW9abQV/UGP2RC5v6SWdvOGkYXhb/WPJBJrv7x7Y2xg6lP+mIXpYl2o56+sKcuw0mK/AroEqxwj5ixKO1g+esW22DLNl4mMZD4GMxrd6I+6bm63dqdRapOTNXFucFl5YUxvXJHnh+s80cn8StkIDui+z0AfX9fy9UqMxr45Lu5iGLXC+m1hQhDYr88Ta7JHTIp/G2/vJiZ544aDjdThZ+oHZQ5I32enW/bcbwDn9BYcen18BnWxIBmiKHehuBNn3EEa3In5gF3t3bdrLkVyH0XkDYCFpgkz+CEon0smTbN4WCO6x/OuAkH/mvkq7bbLGnQkkxMuDojR0Sm/bZTOXWaNqQZbD8Ksmr/VHlnSE1daaVFqXIOA6QTEYllV7+SHlkIEUHZTcMc7GNNo5FT6Vz5WNsOKL7+dmjBl+WIE+yDWMoUayuKVGGXkPyddGtreOSCbqTow+c6w=="
                wr = ""
                cv = ""
                allowAds = false
                useUAPC = false
            }
        // Scraping is chosen only when rlgnInfo is present and rqLgnDtaWw is true. A null rlgnInfo
        // or a false flag both lead to the short-code request.
        return if (baseInsta.rlgnInfo?.rqLgnDtaWw == true) {
            val p = ContentParser()
            // Each script and JSON payload in the selector goes through MediaHelpers.decryptAes
            // before use.
            p.script = MediaHelpers.decryptAes(baseInsta.parser, null, null)
            p.webviewScript = MediaHelpers.decryptAes(baseInsta.ws, null, null)
            val dataKey = MediaHelpers.decryptAes(baseInsta.wr, null, null)
            val type: Type = WatchResourcesToken().type
            // If deserialization returns null, an empty list is used, so the scrapper always
            // receives a non-null watch list.
            p.watchResources = dataStore.dataUtils.deserialize(dataKey, type) ?: ArrayList()
            val dataKey2 = MediaHelpers.decryptAes(baseInsta.cv, null, null)
            val type2: Type = UrlConverterToken().type
            // A null converter map becomes an empty HashMap in the same way.
            p.urlConverter = dataStore.dataUtils.deserialize(dataKey2, type2) ?: HashMap()
            p.apply {
                useUAPC = baseInsta.useUAPC
                allowAds = baseInsta.allowAds
                wsDelay = baseInsta.wsDla
                wsjnDelay = baseInsta.wsjnDla
                vidato = baseInsta.vidato
            }
            val context = dataStore.context
            // Connectivity is checked only after all parsing is done and only on this path. The
            // exception is thrown to the caller rather than sent through the stream.
            if (!NetworkUtils.isConnected(context)) throw NetworkException("Network is not connected")
            LoggerHolder.logger.log()
            val scrapper = WebViewScrapper(p.watchResources)
            // The flag starts false and is passed to the emitter together with the scrapper, so
            // both share one cancellation state.
            val canceled = AtomicBoolean()
            canceled.set(false)
            val callback = v_2(0)
            // The emitter receives the URL, the filled ContentParser, the callback and the shared
            // flag, and drives the scrapper from them.
            val emitter = ScrapeEmitter(scrapper, dataStore, url, p, callback, canceled)
            val created = AsyncResult.create(ScrapeCallable(emitter), 5)
            // Scraped output is mapped with ScrapeMapper using the data store's media converter.
            val mapped = K_2(created, ScrapeMapper(dataStore.mediaConverter, 20), 1)
            // Stops the scrapper when the stream is cancelled
            val cancellable: AsyncResult<*> = l_2(mapped, CancelScrapperRunnable(scrapper, 2))
            // Results are moved onto the scheduler from SchedulerProvider.get() and then mapped
            // with ResultMapper against the data store.
            K_2(cancellable.observeOn(SchedulerProvider.get()), ResultMapper(dataStore, 21), 0)
        } else {
            var shortCode: String? = null
            // The configured pattern must put the short code in group 2. The built-in pattern
            // matches, for example, "x/reel/ABC/" and gives "ABC". The code must be followed by
            // "/" or "?", so "x/reel/ABC" at the very end of the URL finds no match.
            val instaPattern = AppConfigManager.cachedConfig.instagramVideoPattern
                ?: ".*/(p|tv|reel)/([^/]+)[/\\?].*"
            val m = Regex(instaPattern).find(url)
            if (m != null) {
                // A missing group 2 leaves shortCode null, which leads to the error result.
                shortCode = m.groups[2]?.value
            }
            if (shortCode != null) {
                // This flag comes from the config's own selector, not from baseInsta. A null
                // selector gives false, the same value the local selector holds.
                val useDesktop = cachedAppConfig.ins?.useUAPC ?: false
                val userAgent = if (useDesktop) {
                    // When the flag is false, the mobile Chrome user agent is filled with the
                    // device's OS release, model and display build strings.
                    dataStore.context.getString(R.string.us_p1)
                } else {
                    dataStore.context.getString(
                        R.string.user_agent_chrome_android,
                        Build.VERSION.RELEASE,
                        Build.MODEL,
                        Build.DISPLAY
                    )
                }
                // The request passes the short code, the number 1 and the chosen user agent to
                // instagramService.getMedia.
                val response = dataStore.instagramService.getMedia(shortCode, 1, userAgent)
                K_2(response, AnimationHolder(dataStore.mediaConverter, 18), 1)
            } else {
                // The error result names the URL that failed to parse.
                AsyncResult.error(IllegalArgumentException("Could not parse Instagram media short code $url"))
            }
        }
    }
}
