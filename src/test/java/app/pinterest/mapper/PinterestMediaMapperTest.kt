/*
 * Tests PinterestMediaMapper on pins built in code. It covers picking one video URL, listing video
 * variants, choosing an image size under the prefer_image_size_max preference, falling back to a
 * video pin's link, and dropping duplicate files. The mapper reads the preferences it was given at
 * construction, so writing to prefs partway through a test changes its later choices.
 */
package app.pinterest.mapper

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.code.data.model.pinterest.PinterestImage
import com.code.data.model.pinterest.PinterestImageList
import com.code.data.model.pinterest.PinterestPin
import com.code.data.model.pinterest.PinterestVideo
import com.code.data.model.pinterest.PinterestVideoContainer
import com.code.domain.app.model.MediaFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinterestMediaMapperTest {
    /**
     * Robolectric clears app preferences between tests, so prefer_image_size_max starts unset in
     * each one.
     */
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("test", Context.MODE_PRIVATE)
    private val mapper = PinterestMediaMapper(prefs)

    /**
     * One image in three sizes; its file name is a.jpg in every size.
     */
    private fun images() = PinterestImageList().apply {
        imageOrig = PinterestImage("https://i.test/orig/a.jpg", 2000, 1500)
        image750x = PinterestImage("https://i.test/750x/a.jpg", 750, 562)
        image236x = PinterestImage("https://i.test/236x/a.jpg", 236, 177)
    }

    @Test
    fun pinWithImagesAndVideoMapsInPreferredOrder() {
        val video = PinterestPin(
            id = "42", title = "My.video", videos = PinterestVideoContainer(
                "v", mapOf(
                    "V_HLSV4" to PinterestVideo("https://v.test/hls.m3u8", 1280, 720, "https://v.test/t.jpg"),
                    "V_480P" to PinterestVideo("https://v.test/480.mp4", 854, 480, "https://v.test/t.jpg"),
                    "V_720P" to PinterestVideo("https://v.test/720.mp4", 1280, 720, "https://v.test/t.jpg")
                )
            ), images = images()
        )
        val single = PinterestMediaMapper.pinToMediaFile(video)
        // The single file takes the 720p MP4 over both the 480p MP4 and the HLS stream.
        assertEquals("https://v.test/720.mp4", single.mediaUrl)
        // The dot in the title becomes a space, so "My.video" gives "My video".
        assertEquals("My video", single.title)
        assertTrue(single.isVideo)

        val variants = mapper.mapPin(video)
        // The MP4s come first, highest resolution first, and the HLS stream comes last.
        assertEquals(listOf("https://v.test/720.mp4", "https://v.test/480.mp4", "https://v.test/hls.m3u8"),
            variants.children!!.map { it.mediaUrl })
        // The m3u8 variant is marked as a live stream.
        assertTrue(variants.children!!.last().isLiveStream)
        assertEquals("My video", variants.title)

        // images: largest first, or 750x first in a multi-page pin unless the max size is preferred
        assertEquals("https://i.test/orig/a.jpg", mapper.mapImageList(images(), false).url)
        // With the second argument true and the preference unset, the 750x image comes first.
        assertEquals("https://i.test/750x/a.jpg", mapper.mapImageList(images(), true).url)
        prefs.edit().putBoolean("prefer_image_size_max", true).commit()
        // Once the preference is set, the original size comes first even when the second argument
        // is true.
        assertEquals("https://i.test/orig/a.jpg", mapper.mapImageList(images(), true).url)
        val imagePin = mapper.mapPin(PinterestPin(id = "7", title = "", images = images()))
        assertFalse(imagePin.isVideo)
        // An image pin has one child for each size.
        assertEquals(3, imagePin.children!!.size)
        // An empty title falls back to the file name without its extension, so a.jpg gives "a".
        assertEquals("a", imagePin.title)
    }

    @Test
    fun videoPinWithoutVideosFallsBackToItsLink() {
        // With no video data, the YouTube link turns the pin into an embedded YouTube item.
        val pin = mapper.mapPin(PinterestPin(id = "9", title = "Talk", link = "https://www.youtube.com/watch?v=dQw4w9WgXcQ", isVideo = true))
        assertTrue(pin.isYoutube)
        assertTrue(pin.isEmbedded)
    }

    @Test
    fun duplicatesAreDropped() {
        val medias = ArrayList<MediaFile>()
        val first = mapper.mapImageList(images())
        mapper.addUniqueFile(medias, first)
        // A second mapping of the same images counts as a duplicate and is not added.
        mapper.addUniqueFile(medias, mapper.mapImageList(images()))
        assertEquals(1, medias.size)

        // a gallery sharing one image with an earlier one keeps only its new images
        val other = mapper.mapImageList(PinterestImageList().apply {
            imageOrig = PinterestImage("https://i.test/orig/b.jpg", 10, 10)
            image236x = PinterestImage("https://i.test/236x/a.jpg", 236, 177)
        }).apply { id = "other" }
        mapper.addUniqueFile(medias, other)
        assertEquals(2, medias.size)
        // The shared 236x image is dropped, leaving only b's original as a child.
        assertEquals(listOf("https://i.test/orig/b.jpg"), medias[1].children!!.map { it.url })

        // a single image already present as a child is not added again
        mapper.addUniqueFile(medias, MediaFile(id = "x", thumbUrl = "https://i.test/750x/a.jpg"))
        assertEquals(2, medias.size)
    }
}
