/*
 * Turns a key into a scrape result stream for the Facebook source. fetchContent picks a selector,
 * either the cached config's or a built-in default, and decrypts its scripts and serialized
 * settings into a fresh ContentParser. It then runs a WebView scrape through PlainScrapTask. The
 * result passes through MediaFileMapper and ResultMapper stages, with a CancelScrapperRunnable
 * over the same scraper, and delivery moves onto SchedulerProvider's scheduler before the last
 * stage. Every call builds its own parser, scraper and flag, so two fetches share none of them.
 */
package app.instagram

import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.datastore.CancelScrapperRunnable
import com.code.data.datastore.DataStoreParams
import com.code.data.datastore.MediaFileMapper
import com.code.data.datastore.PlainScrapTask
import com.code.data.datastore.UrlConverterToken
import com.code.data.datastore.WatchResourcesToken
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.ContentSelector
import crypto.decryptAes
import io.reactivex.rxjava3.internal.operators.flowable.K_2
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import loader.ContentLoader
import mapper.ResultMapper
import scheduler.SchedulerProvider
import stream.AsyncResult
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

/**
 * Loads content for a key by building a ContentParser from a ContentSelector and running a WebView
 * scrape. Every selector string is stored encrypted and is decrypted before the parser uses it.
 */
class FacebookSource(
    private val dataStore: DataStoreParams
) : ContentLoader {

    /**
     * The key is passed unchanged to PlainScrapTask; this method assembles the stages and returns
     * the resulting stream.
     */
    override fun fetchContent(key: String): AsyncResult<Any> {
        // When the cached config has no fbs selector, a built-in one is used. Its Wr and Cv are
        // empty, so watch resources and the URL converter come from the fallbacks below.
        val selector = AppConfigManager.cachedConfig.getFbs() ?: ContentSelector().apply {
            // The built-in parser and WebView script are stored in the same encrypted form as
            // config-supplied ones, so both paths go through the same decryptAes calls below.
            setParser("SDiaLyxHi0xDk/zab/RoQcBFRLeyLqtAcXKhqZ4nPircav7IDxQR8b5EAGhIxF8NkeF8+7OmX7a6jQ/sqijtIiG0CUAYrpwEahk4yxIMpRI6QbJcsoKHtQCevRCvqFf259pTwCmnDsNxWMTrhLLAa/0OiDdV6u5dxmphBeOlefKWUYOOtZiUwB4mqd4mLWblBw2FrAXFO1LHZwSapQa9LCiVvN4TOofbc8SYaJQgRnw2DjIhnX15BQ0x0ohW6PQO2In/BqdBa6n6QXk6YGtKeWexudLkjBk7j9Tk9gqjaxrJ78bLLK+PtI2eVD7XCLvXB17HIsXdvfG3iIuknC74EzKhXfKENKg3J56H5ezf06ssCTC3j+A/s/pkIJeUQL15ko6Dy1uow+5y5fDUNKQSGwK6arVBv0BW3LzgUqW1lvFbdwtyU+ltaiDYMfSfpM9yeYaqoM5iHitJOIRj284ZMp0hnhqhFgnDiNAS8xN94WeXlTD0IW0Ik828sOnLwB40OKIvz89IABpi98mzoTlc1c6LrC+LCRy+LwpWM5Q4j5HUhyXPJpqyWwRSGU2rmo+0bpaX22MQgjFm87aBK51Fu72IvehAJZvYc3K9GUJZJo/+mRn6cvP7P8X8WFpZ3dCnVmv7Ui/rwcrsdM+BQ2j6rY84zxxjP0gobmcYaENsdOR+WS+QN2K3Vl4KtDh5E9k7m9LW35axHKU0/rWHbSpW2oAMu3cOa6bgQq53diLwmyOXXISdgVb6QvFaQx4oX5HfwnqeKC3DLSu8uFW6S+hiJ5hTLqn1O+x0FyemWUSakmtN7Rc2DwQtjgDjbGMk/hvl2nJbEsBYRhhWpfVGBEjnHUJfgEsXq3HEwRxpG1dfuOGygW3E/v+LoDb6yT4JTmxrYcokh/81HRYQPkCZA6Al5pGf+3us3ydJ2aqAyXne+T0R1hMezuR8VsGj2E46SasnNQ7Nr9naGZn55NV8mfcizK2wIj+pFdkPsljBAngoyucYIvebHl6k478njVo5KyLHb+KqYlqSe9JlQ+OvPvhhFN+4+4Wy+RSZYrMAk8CdTixEihmubCga8kV5lA2Yc2fzbe2rQWpA9SMxa9z6s5SVuPb1Dk+oup7KbL5Yrvq1Wj3ELsCTiwMj04u6UUa1mnDHvrwGC+TiHMlehjBWgB+FUQkG9pvRnSTNMs2h7//A55w7dG4k8qyhN+WO3t5n9j8w")
            setWs("OtM92NQvoQoO6kYQ4IePo+3jW+wLvcLqP/NM2sU4qDaGEkN9Lv3Wdv9rzl9dtl/jeL+KEQqft86Gx0TA51dF5XQ+4o/bpsZhTS2iQPr1wywHUpqnxfYUmuNRGEMmgjmsYW4/k63sY6AdqC5VVMcFmMp0zP1l/m/ngTT+UYnYYP7sgD/m928bL+WcYHIOMKhH7Ho0q/33dfAA3puBAnHL0X4kFMQTqzx0TlOoQGJcutMod0AIISUQfhh5j8adj12MM5W2uZULMsCYTxsDCkzrFTbutpe1rOdPRi/JIkYFX6N2sWF3DhM31iniBa8fe2KEG5f74BKuldGKLN7dOvVUA18w1W6OAJrBxND6enBiW30hjw05vG7yt6jCGWDeioHAnnnl50PD/aUp2ITQA0qQ5wuCcb0QGdVAndLGezU8onvDOuMT8NcYkyjl8CYpM1XPBdXRvpl+dx0/BiMRUQSVp3UKAwua0vN4l/KFHvTCfqq4AwrdK030d68L0OUG4S7iQyuwkXAo85uGUZ6cL8iixaBixCBmDYI47e6nwo/QQkem6I9NRado9RX/d/udKSclH3g06HJp83YpHDnCLoO37Jd0pAplndM04e/hidNQVmzQxGaMUUtjk4SL2xSh+36dSmG8YAzU0Jp8nwol7/ib0qUxalAevSTAT8OTqilCFVwkSvVYHPD16KJk+Hp9yAeydSy91V6A75ZoM8SebpdCkkbe9VPBUb2cSKYy4Zmx3zFa8Wo1/mVnthL+13mRA4/LGAyIVXDpVhV18FjOHRRvgkua2v85Gm8zd8phU7ivMu7KRgionmIrx7gM2sKlB9vu2YONK/WZBzpNLltevRZDerchHxOIk0TU0U70Vy4LmHS+huoVFrpf5BxRyYaG0kSupXKivYJS5jZfDxkcp1S9hBm9k/8lcKNPgpwDnVAZZVEDJMhU2gE3E947X1XrGBxAVXY45LxWYiJBJ5hrpEEyTdysJT31bj2wExO4PFB+U1PEt2uFevDrgCNLO172Fl+qag732rg7CoHjaQdz/Mr/o+rThvwXrP1D3nERBFkKElGMTsCMLF3CF0OMusGKZZVLluNk8fxapRKB2cWg+AY3LiKnjJ2Qo+aykPxSfzHwJ4Cb/iwsFFi+bo+hrOWjSrFMjeu6DnIxL874vMEHHOQq2BpvY+hk2HrlGTU0U5Ih2UxEaZu63i4EKL+rmbqOb2C994hQiu5pl7aJK+yKzrOqCV7VrGJURE6fcV3U+g0n03notgh8n4IqarJClYbRoVMYpwJqU5gSWC17pGc3QqwL7tNsCm2EqnCsrh10jE7iz0S4tfrwNj5u7dLlci+rEfCX17x+50itlw+oFXncbxHHHvPJ86AoTukZNcdMgNkE/LnMjYGt08/aJ5RFHczNMWMfKqDIbBoMpF579tNyxcBhO8rzo6IpuLSAjmV7KF90Sdyak9wEP8H8ZW3IfyO0CFwMKeZ6aNys3nfCFfjJUKjEPZJRzz+W67o4/WWD3Y6SZkiLwrdcobPzcmY0ZhO7iW1/rIFJEBTATDzNYIhlwh352Bh0SdJzZItVIbfnZ6ht1DE3aq6caCOQAktmlTeDquAkQdFQGGsdk/9SGVH/vs6glanbOKsuTOEy+BR7TU2cI4loh9gr4xlPas1CDug1zzWqAPGz1bzWMkJsnRTyaz2ujsFqY4UcyRUMIIKj2WnksYHPePt6st7yoLzDkHNdhMmsFlfZZsEbESBYh09xDGUvKC4i4u4N0Prd3v/zwBfbZ29igwOZUg5mrMIQis+PoMA6zsGKijmCcxaFl6MdLTlm3R0gA+kmq2TBbD5zM2jIsGzqJbVtlXHu0gu3lkNI1fZ2bVAfArLgfFU05JfJVYtPhjNUP8XbQ27VXgaXnLOgd2xbycsmS3ZZLO+HBy/yaM9DXnoL6j7m5WOOh3Wrp9n+lsHmAZ5vJm0j94lnddtUsxW9fPKip+L6/M4Z/6e+tOVvkuTbYKMMZ9PdihFkCK+8/a/GkVfwbgUGpOEVRJUbzQVtTEhHCi+nOmWBBwSCoOeuY7z/R45LgSCEZApnkV/k5CcwTZ8nHlexwGORN6rBQxYyHFvYackR9mRd5Byz6s39WQkSsgYCFTmm8Dz0roRLrsaMf8Q3TtGp5Ktv4k7vF/42o1+WWuL4rgy5mr5BTDURqHDjmDl+qGzpnG5u2LKF2MCTkZ/kFtqcDi5dCLndIczZm5p6n0fAhffMHVTNoqiVrPM6/Ypo8ROyBGF5hzCaG74gapgZHJd2fY74Ud8/RAIW9VdWdOdvO5PgFWDQVSE1Mq7j71DLkjekg9DL8Mb/4poO0+5KAUVA3F3wjVTOLMTru8iuRPfHpNcGdxeG6JcPc+Os+iC9Ck1O4rul+BwNpvtpHL3XT0dZTJQLVPIZopb7kINnWWnP6idmAzZLfzTWl4M3CQiihnSa7wFpd5iymYTr6NCqg+zWp74DpJumH1zax2+AWz8egrZ/xd+lmLbqyxhrfGSfwb5/d11AiKcoO2Myot32UnZDxxKq0VpZr2bSPLl63yCvlwNg/k2buJhovfknWWe4YByk7TnaINqEtpnDBKPOJpIkaOstnKZ5yewSVNcuTrXKPLir2sz9u9GEz5ctzYXMuiLpxLOaYUAtVjcjt5vtTaI0DlKbLnzFFtXNDd935Z0BHxeeX6puliLTtUNT2K6aLwkrGzpk0K0HTtxwG98BZ3kejwJd4lGhV+Ffi0M1la0wREMela19y+zbfiirCz7H8PRuvwlANftyWHA8QctscFHA3QJeMmdX3Rk0fAjfax2ntYIJZxDJLC/rpR7mYZqdAdTDFDzRecX+74P19L4M860KUJImEYhqoFAAG/+3aFw9oU0f/cFpbnadmlKjHbI3IYgPXBlJ2HbVWw==")
            setWr("")
            setCv("")
            // These two flags reach cp.allowAds and cp.useUAPC unchanged.
            setAllowAds(false)
            setUseUAPC(true)
        }

        // The parser script is read still encrypted and decrypted only when it is assigned to
        // cp.script.
        val script = selector.getParser()
        // A new parser is made on each call, so concurrent fetches never share scripts or
        // settings.
        val cp = ContentParser()
        // Both scripts are decrypted and assigned here, and every cp field is filled before cp is
        // handed to PlainScrapTask and MediaFileMapper below.
        val wsScript = selector.getWs().decryptAes()
        cp.script = script.decryptAes()
        cp.webviewScript = wsScript
        // Watch resources arrive as an encrypted serialized string; after decryption they are
        // deserialized with the list type token on the next line.
        val watchRessources = selector.getWr().decryptAes()
        // The token object supplies the full generic Type, so deserialize can build a typed
        // collection rather than a raw one.
        val watchRessourceToken: Type = WatchResourcesToken().type
        // If deserialize returns null, an empty list is used instead, so WebViewScrapper never
        // receives a null list.
        cp.watchResources = dataStore.dataUtils.deserialize(watchRessources, watchRessourceToken) ?: arrayListOf()
        // The converter settings are decrypted the same way and read as a String-to-String map,
        // matching the type of the fallback below.
        val converterHash = selector.getCv().decryptAes()
        val converterToken: Type = UrlConverterToken().type
        // The same null fallback applies here, so cp.urlConverter is always a map, possibly empty.
        cp.urlConverter = dataStore.dataUtils.deserialize(converterHash, converterToken) ?: hashMapOf<String, String>()
        // The two booleans come from whichever selector was chosen, so a config selector controls
        // them completely.
        cp.useUAPC = selector.getUseUAPC()
        cp.allowAds = selector.getAllowAds()
        // The delay values are passed through exactly as the selector returns them, with no
        // default applied in this method.
        cp.wsDelay = selector.getWsDla()
        cp.wsjnDelay = selector.getWsjnDla()
        cp.vidato = selector.getVidato()

        // This single scraper instance goes to both the scrape task and CancelScrapperRunnable.
        // The close action therefore acts on the same WebView that did the scraping.
        val wbs = WebViewScrapper(cp.watchResources)
        // This flag starts false and is handed to PlainScrapTask, which shares it
        // with the stream.
        val jsonResult = Ref.BooleanRef()
        // PlainScrapTask receives the data store, the scraper, the raw key, the filled parser and
        // the shared flag. This method never reads the flag's later value.
        val fileSourceCall = PlainScrapTask(dataStore, wbs, key, cp, jsonResult)

        // ScrapeCallable adapts the scrape task for AsyncResult.create, and the result is the head
        // of the stream that every later stage is built on.
        val source = AsyncResult.create(ScrapeCallable(fileSourceCall), 5);

        // MediaFileMapper gets the same data store and parser that the scrape task used.
        val mapResult = K_2(
            source,
            MediaFileMapper(dataStore, cp),
            1
        )

        // Built over the same wbs as the scrape, with argument 0. It is attached to the stream
        // below rather than run here.
        val onCloseResume = CancelScrapperRunnable(wbs, 0)
        // observeOn is applied before the final mapping stage. ResultMapper therefore receives
        // items on the scheduler returned by SchedulerProvider.get().
        return K_2(
            l_2(mapResult, onCloseResume).observeOn(SchedulerProvider.get()),
            ResultMapper(dataStore, 21),
            0
        )
    }
}
