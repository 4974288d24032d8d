/*
 * Each get returns the shared public Downloads directory as a File, without checking that it
 * exists or can be written.
 */
package directory

import android.os.Environment
import provider.ValueProvider

/** Gives the public Downloads folder. */
object DirectoryFactory : ValueProvider {
    override fun get(): Any = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
}
