// Stand-in for an obfuscated helper: s_2.b = StorageVolume.createAccessIntent(null) (volume access on N..P).
package androidx.work.impl

import android.content.Intent
import android.os.storage.StorageVolume

object s_2 {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun b(volume: StorageVolume): Intent? = volume.createAccessIntent(null)
}
