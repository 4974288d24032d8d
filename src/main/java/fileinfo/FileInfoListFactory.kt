/*
 * Each get builds a new FileInfoListViewModel with no arguments; nothing is cached here.
 */
package fileinfo

import com.code.app.view.download.filelist.FileInfoListViewModel
import provider.ValueProvider

/** Builds the link dialog's file list view model. */
object FileInfoListFactory : ValueProvider {
    override fun get(): Any = FileInfoListViewModel()
}
