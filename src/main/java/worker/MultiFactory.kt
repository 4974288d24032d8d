/*
 * A provider that builds a new object from four wrapped providers on every get, chosen by kind: -1
 * gives the download list view model, 0 gives a WorkerFactory, and any other value gives the
 * Instagram data store. Each branch casts the providers by position, so a provider in the wrong
 * slot fails at the cast.
 */
package worker

import android.content.Context
import android.content.SharedPreferences
import com.code.app.downloader.DownloaderImpl
import com.code.app.view.download.DownloadListViewModel
import com.code.app.view.main.report.ReportTracker
import com.code.data.datastore.InstagramDataStore
import com.code.data.utils.DataUtils
import database.Dao
import filesystem.FileSystem
import loader.ContentLoader
import provider.ValueProvider

/**
 * Kind 0: the fetcher (WorkerFactory) of the source in the fourth provider; kind 1: the Instagram data store; built
 * from four providers without a kind: the download list's view model.
 */
class MultiFactory(
    private val first: sa.a_2<Any>,
    private val second: sa.a_2<Any>,
    private val third: sa.a_2<Any>,
    private val fourth: sa.a_2<Any>,
    private val kind: Int
) : ValueProvider {
    /**
     * This constructor always sets kind to -1.
     */
    constructor(preferences: sa.a_2<Any>, context: sa.a_2<Any>, downloader: sa.a_2<Any>, reporter: sa.a_2<Any>) :
        this(preferences, context, downloader, reporter, -1)

    /**
     * The else branch reads only first and third; second and fourth are ignored.
     */
    override fun get(): Any = when (kind) {
        -1 -> DownloadListViewModel(first.get() as SharedPreferences, second.get() as Context, third.get() as DownloaderImpl, fourth.get() as ReportTracker)
        0 -> WorkerFactory(first.get() as Context, second.get() as Dao, third.get() as FileSystem, fourth.get() as ContentLoader)
        else -> InstagramDataStore(first.get() as Context, third.get() as DataUtils)
    }
}
