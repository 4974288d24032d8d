// Stand-in for androidx.media members the player files call in their obfuscated or private form (Bundle and 8-argument constructors)
package com.code.app.mediaplayer

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat

/**
 * Rebuilds the metadata by writing the Bundle to a Parcel and reading it back through CREATOR; the
 * parcel is recycled even if reading throws.
 */
fun MediaMetadataCompat(bundle: Bundle): MediaMetadataCompat {
    val parcel = Parcel.obtain()
    try {
        parcel.writeBundle(bundle)
        parcel.setDataPosition(0)
        return MediaMetadataCompat.CREATOR.createFromParcel(parcel)
    } finally {
        parcel.recycle()
    }
}

/**
 * Built through the public Builder, so each argument maps to one setter.
 */
fun MediaDescriptionCompat(
    mediaId: String?, title: CharSequence?, subtitle: CharSequence?, description: CharSequence?,
    icon: android.graphics.Bitmap?, iconUri: Uri?, extras: Bundle?, mediaUri: Uri?,
): MediaDescriptionCompat = MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).setSubtitle(subtitle)
    .setDescription(description).setIconBitmap(icon).setIconUri(iconUri).setExtras(extras).setMediaUri(mediaUri).build()
