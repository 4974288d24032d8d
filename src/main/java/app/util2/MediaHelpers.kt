/*
 * Gathers unrelated helpers behind one class: a notification for the audio player service, Base64
 * and hex decoding into ByteString, password-derived AES-CBC encryption, a fixed one-hour ad
 * config, a plain HTTP GET, and building and launching view intents from open-message data. The
 * companion functions keep no state of their own but read and act on the static state of
 * AudioPlayerService. encryptAes and decryptAes share deriveAesKey and the same fallback key, salt
 * and IV, so text only round-trips when both sides pass the same key and iv arguments.
 * handleOpenGmsg either forwards a ready intent or assembles one, and in both cases hands off to
 * launchIntent. Instances implement several factory and callback interfaces, and the variant
 * number picks the behaviour inside each override.
 */
package app.util2

import adconfig.AdConfig
import adconfig.ConfigFactory
import adlog.ErrorLog
import bitmaps.BitmapSource
import bytes.ByteString
import checks.ByteChecks
import features.FeatureFlags
import flags.FlagsHolder
import hex.HexDigits
import http.HttpResponse
import intents.IntentDispatcher
import intents.LogWriter
import loading.ParserCallback
import logging.Logger
import notification.NotificationBuilder
import androidx.core.app.NotificationManagerCompat
import overlay.LaunchCallback
import overlay.LaunchListener
import overlay.OpenGmsgData
import parsing.JsonResponseParser
import selector.SelectorStore
import session.SessionLimits
import writer.ByteWriter
import com.code.app.R
import com.code.app.mediaplayer.AudioPlayerService
import com.code.app.mediaplayer.MediaPlayerHolder
import com.code.data.utils.EncryptUtils
import com.google.android.gms.internal.ads.Y6_2
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import io.reactivex.rxjava3.internal.operators.observable.x_2
import android.animation.ValueAnimator
import android.app.Notification
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.Objects
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * The variant set at construction is the only instance state, and each override switches on it.
 * Values with no branch of their own fall to the else case.
 */
class MediaHelpers(val variant: Int) : BitmapSource, ConfigFactory, SelectorStore, ObjectConstructor<Any>, ParserCallback, ByteWriter {
    companion object {
        /**
         * Reuses the notification already held by AudioPlayerService when there is one. Otherwise
         * it builds a fresh one on every call and does not store it back.
         */
        fun buildPlayerNotification(service: AudioPlayerService): Notification {
            return AudioPlayerService.notification ?: run {
                NotificationBuilder(service, service.getString(R.string.media_playback)).apply {
                    // Uses the holder's custom icon when set, else the bundled notification
                    // drawable.
                    notification.icon = MediaPlayerHolder.notificationIcon ?: R.drawable.ic_notification
                    contentTitle = NotificationBuilder.limitLength(service.getString(R.string.now_playing))
                    contentText = NotificationBuilder.limitLength(service.getString(R.string.error_notification_channel))
                    // 0 is the default notification priority.
                    priority = 0
                }.build()
            }
        }

        // Returns null when the input holds an invalid character or ends with a single dangling character.
        fun decodeBase64(encoded: String): ByteString? {
            // Trims trailing padding and whitespace from the end only, so that limit marks the
            // last real character. For "TWE=" limit becomes 3.
            var limit = encoded.length
            while (limit > 0) {
                val c = encoded[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }

            // Each character carries 6 bits, so limit characters yield at most limit*6/8 bytes.
            // Whitespace inside the text is counted here but skipped below, which is why the array
            // can be too large and is trimmed at the end.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var word = 0
            for (pos in 0 until limit) {
                val c = encoded[pos]
                val bits: Int = when (c) {
                    in 'A'..'Z' -> c - 'A'
                    in 'a'..'z' -> c - 'a' + 26
                    in '0'..'9' -> c - '0' + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }
                // Bits pile up in word as the loop runs. Older bits drift above bit 24 or overflow
                // out of the Int, but every store goes through toByte, which keeps only the low 8
                // bits, so that stale data never reaches the output.
                word = word shl 6 or bits
                inCount++
                if (inCount % 4 == 0) {
                    // Every four characters complete 24 bits, which are written out as three
                    // bytes, high byte first.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // A leftover of 2 characters holds 12 bits and gives one byte. A leftover of 3 holds
            // 18 bits and gives two bytes.
            when (inCount % 4) {
                1 -> return null
                // Example with "TQ==": T=19 and Q=16 give word=1232. Shifting left 12 and then
                // right 16 keeps the top 8 of those 12 bits, which is 77, the byte 'M'.
                2 -> {
                    out[outCount++] = (word shl 12 shr 16).toByte()
                }
                // Example with "TWE": word=79236. Shifting left 6 gives 5071104. Shifting right 16
                // gives 77 ('M'), and the low byte of the value shifted right 8 is 97 ('a').
                3 -> {
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }

            // Copies only when whitespace or padding made the estimate too large.
            val bytes = if (outCount == out.size) out else out.copyOf(outCount)
            return ByteString(bytes)
        }

        /**
         * Any failure is logged and returns an empty string, so callers cannot tell a failure from
         * empty output. Base64.DEFAULT inserts line breaks into long output.
         */
        fun encryptAes(text: String, key: String?, iv: String?): String {
            return try {
                // A null key falls back to the key from EncryptUtils, and a null iv is used as the
                // PBKDF2 salt, with a fixed fallback salt.
                val secretKey = deriveAesKey(key ?: EncryptUtils.instance.getEncK(), iv ?: "ryGzdgZOMRqOweo0RH1ZRfSr")
                val secretKeySpec = SecretKeySpec(secretKey, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // The real CBC IV is always this fixed literal, whatever is passed as iv. It has
                // 16 characters, which matches the 16-byte AES block.
                val ivParameterSpec = IvParameterSpec("8119745113154120".toByteArray())
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
                val encrypted: ByteArray = cipher.doFinal(text.toByteArray())
                Base64.encodeToString(encrypted, Base64.DEFAULT) ?: ""
            } catch (t: Throwable) {
                Logger.error()
                ""
            }
        }

        /**
         * This must mirror encryptAes exactly in key, salt, IV and padding. A wrong key usually
         * surfaces as a padding exception, which is caught and returns an empty string.
         */
        fun decryptAes(textToDecrypt: String, key: String?, iv: String?): String {
            return try {
                val decoded = Base64.decode(textToDecrypt, Base64.DEFAULT)
                val secretKey = deriveAesKey(key ?: EncryptUtils.instance.getEncK(), iv ?: "ryGzdgZOMRqOweo0RH1ZRfSr")
                val secretKeySpec = SecretKeySpec(secretKey, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val ivParameterSpec = IvParameterSpec("8119745113154120".toByteArray())
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
                val decrypted: ByteArray? = cipher.doFinal(decoded)
                // The bytes are decoded with the platform default charset, which on Android is
                // UTF-8, the same charset toByteArray used when encrypting.
                decrypted?.let { String(it, Charset.defaultCharset()) } ?: ""
            } catch (t: Throwable) {
                Logger.error()
                ""
            }
        }

        /**
         * Runs PBKDF2 with HMAC-SHA1 for 10 iterations and yields a 128-bit key, so the AES
         * callers get AES-128. On failure it returns an empty array, and SecretKeySpec then
         * rejects that empty key with an exception that the callers' catch blocks absorb.
         */
        fun deriveAesKey(secretKey: String, secretSalt: String): ByteArray {
            return try {
                val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                val spec = PBEKeySpec(secretKey.toCharArray(), secretSalt.toByteArray(), 10, 128)
                val key = factory.generateSecret(spec)
                key.encoded ?: byteArrayOf()
            } catch (t: Throwable) {
                Logger.error()
                byteArrayOf()
            }
        }

        /**
         * The request is ignored, so every call returns the same limits and flags. Only the expiry
         * changes: it is the current time plus 3600000 ms, which is one hour.
         */
        fun createAdConfig(request: x_2): AdConfig {
            val sessionLimits = SessionLimits(8, 1)
            val featureFlags = FeatureFlags(true, false, false)
            val expiresAt = System.currentTimeMillis() + 3600000
            return AdConfig(expiresAt, sessionLimits, featureFlags, 10.0, 1.2, 60)
        }

        /**
         * Two hex characters make each byte. For example, "3f" gives 3 shl 4 + 15 = 63. An odd
         * length throws before anything is decoded.
         */
        fun hexToBytes(hex: String): ByteString {
            if (hex.length % 2 != 0) throw IllegalArgumentException("Unexpected hex string: $hex")

            val result = ByteArray(hex.length / 2)
            for (index in result.indices) {
                val firstIndex = index * 2
                val h1 = HexDigits.decodeDigit(hex[firstIndex])
                val h2 = HexDigits.decodeDigit(hex[firstIndex + 1])
                result[index] = ((h1 shl 4) + h2).toByte()
            }
            return ByteString(result)
        }

        /**
         * The bytes are the UTF-8 encoding of text, and the utf8 field is filled in with that same
         * source text.
         */
        fun wrapString(text: String): ByteString {
            val byteString = ByteString(text.toByteArray())
            byteString.utf8 = text
            return byteString
        }

        /**
         * copyOf detaches the result from the caller's array, so later writes to the array do not
         * change the ByteString.
         */
        fun copyBytes(array: ByteArray): ByteString {
            ByteChecks.checkOffsetAndCount(array.size, 0, array.size)
            return ByteString(array.copyOf())
        }

        /**
         * A null id cancels the service's current notification id.
         */
        fun cancelNotification(context: Context, notificationId: Int?) {
            NotificationManagerCompat.from(context).cancel(notificationId ?: AudioPlayerService.notificationId)
        }

        /**
         * Does nothing when no service instance exists. Removal of the notification is forced when
         * the current id is 1543, and in that case both the current id and 1543 are cancelled.
         */
        fun stopPlayerForeground(stopRemove: Boolean) {
            AudioPlayerService.instance?.apply {
                val remove = stopRemove || AudioPlayerService.notificationId == 1543
                stopForeground(remove)
                if (remove) {
                    cancelNotification(this, null)
                    cancelNotification(this, 1543)
                }
                Objects.toString(AudioPlayerService.notification)
                Logger.debug()
            }
        }

        /**
         * Sends a GET request and connects at once. Connection failures surface here as
         * IOException before any HttpResponse is built.
         */
        @Throws(IOException::class)
        fun openHttpConnection(url: String): HttpResponse {
            val httpUrl = URL(url)
            val httpConnection: HttpURLConnection = httpUrl.openConnection() as HttpURLConnection
            httpConnection.requestMethod = "GET"
            httpConnection.connect()
            return HttpResponse(httpConnection, 1)
        }

        /**
         * Takes one of two paths. With useFirstPackage set, only the intent's data URI is
         * launched, and success means launchUri returned code 5, while a missing activity is
         * reported as code 6. Otherwise the whole intent is started and the listener gets a
         * boolean. In both paths the launcher is told only when no exception was thrown.
         * Exceptions other than ActivityNotFoundException propagate to the caller.
         */
        fun launchIntent(ctx: Context, intent: Intent, launcher: LaunchCallback?, listener: LaunchListener?, useFirstPackage: Boolean): Boolean {
            if (useFirstPackage) {
                val data = intent.data
                var misuseCode: Int
                try {
                    misuseCode = IntentDispatcher.launchUri(ctx, data)
                    // This runs even when the returned code is not 5.
                    launcher?.onLaunched()
                } catch (e: ActivityNotFoundException) {
                    ErrorLog.log(e.message)
                    misuseCode = 6
                }
                listener?.onResult(misuseCode)
                return misuseCode == 5
            } else {
                try {
                    LogWriter.debug("Launching an intent: " + intent.toURI())
                    IntentDispatcher.startActivity(ctx, intent)
                    launcher?.onLaunched()
                    listener?.onLaunchResult(true)
                    return true
                } catch (e: ActivityNotFoundException) {
                    ErrorLog.log(e.message)
                    listener?.onLaunchResult(false)
                    return false
                }
            }
        }

        /**
         * Returns false without launching when data is null, when it has no intent and no URL, or
         * when the component name cannot be split. useDataUri must be non-null, or the !! throws.
         */
        fun handleOpenGmsg(ctx: Context, data: OpenGmsgData?, launcher: LaunchCallback?, listener: LaunchListener?): Boolean {
            if (data == null) {
                ErrorLog.log("No intent data for launcher overlay.")
                return false
            } else {
                Y6_2.a(ctx)
                val useFirstPackage = data.useDataUri
                // A ready-made intent is forwarded unchanged, and the URL, type, package,
                // component and flag fields are then ignored.
                if (data.intent != null) {
                    val intent = data.intent
                    return launchIntent(ctx, intent!!, launcher, listener, useFirstPackage!!)
                } else {
                    val intent = Intent()
                    if (TextUtils.isEmpty(data.url)) {
                        ErrorLog.log("Open GMSG did not contain a URL.")
                        return false
                    } else {
                        // setData alone clears any MIME type, so setDataAndType is used whenever a
                        // type is given.
                        if (!TextUtils.isEmpty(data.mimeType)) {
                            intent.setDataAndType(Uri.parse(data.url), data.mimeType)
                        } else {
                            intent.setData(Uri.parse(data.url))
                        }

                        intent.setAction("android.intent.action.VIEW")
                        if (!TextUtils.isEmpty(data.packageName)) {
                            intent.setPackage(data.packageName)
                        }

                        if (!TextUtils.isEmpty(data.componentName)) {
                            // Expects "package/class". For example, "com.a/com.a.Main" splits into
                            // "com.a" and "com.a.Main", and a value with no slash yields one part
                            // and is rejected.
                            val split = data.componentName?.split("/", limit = 2)?.toTypedArray()
                            if (split?.size!! < 2) {
                                ErrorLog.log("Could not parse component name from open GMSG: " + data.componentName)
                                return false
                            }

                            intent.setClassName(split[0], split[1])
                        }

                        if (!TextUtils.isEmpty(data.intentFlags)) {
                            var intValue = 0
                            try {
                                // Flags must be decimal text. When parsing fails, intValue stays
                                // 0, so addFlags below adds nothing.
                                intValue = Integer.parseInt(data.intentFlags!!)
                            } catch (e: NumberFormatException) {
                                ErrorLog.log("Could not parse intent flags.")
                            }

                            intent.addFlags(intValue)
                        }


                        // The two flags are checked in order, and the second is consulted only
                        // when the first is false.
                        if (FlagsHolder.instance.flagStore.a(Y6_2.a4) as Boolean) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("android.support.customtabs.extra.user_opt_out", true)
                        } else if (FlagsHolder.instance.flagStore.a(Y6_2.Z3) as Boolean) {
                            IntentDispatcher.prepareIntent(ctx, intent)
                        }

                        return launchIntent(ctx, intent, launcher, listener, useFirstPackage!!)
                    }
                }
            }
        }

    }

    /**
     * Both arguments are ignored, and the instance always gets variant 27.
     */
    constructor(values: IntArray, animator: ValueAnimator) : this(27)

    /**
     * Variant 22 gives an empty ArrayDeque, and every other variant gives an empty LinkedTreeMap.
     */
    override fun construct(): Any {
        return when (variant) {
            22 -> ArrayDeque<Any>()
            else -> LinkedTreeMap<Any, Any>(true)
        }
    }

    /**
     * A null config throws at the !!, for every variant.
     */
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return when (variant) {
            else -> Bitmap.createBitmap(width, height, config!!)
        }
    }

    /**
     * Behaves exactly like createBitmap for every variant.
     */
    override fun createPlaceholderBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return when (variant) {
            else -> Bitmap.createBitmap(width, height, config!!)
        }
    }

    override fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * Only variant 14 has a key string, and all other variants return an empty string.
     */
    override fun getEncryptedKey(): String {
        return when (variant) {
            14 -> "kGeds5Us4Q2agkIhkVfr+FC4pjC9Pn6W+EpJpP+LdbCG5aacOAjd/s3dYNJHKq7h"
            else -> ""
        }
    }

    /**
     * Variant 14 returns one fixed encoded payload, and every other variant returns a different
     * one.
     */
    override fun getPayloadString(): String {
        return when (variant) {
            14 -> "HvdNwHPvLiqIUVD3OVef4fTyLUSXYnCQVN4e6V0DyG6mg3u3mpPZ2Zm/dkOttk2VWNIcMASfdh1WPOmYgYvWCrVT1rsIb+NVnptuuhhEYIcNVqQVsshHJe82PPhItuztvqbpV9W7PEvcp3ip/mzeIba+IXQfNzyJPBd4WkoK2AdUrYj77EgkYInw1GJoUIqujziY2kreGzTZcDrlq736+9VQ9OT+7xyW6tmjiVHW5iC80AKuiMABPQmdwNW4firxQIHGIoSc0mjnthOWyYPj6DpheoSW9TuEuD9FxGHb8UYM/X1RxBSMe+NaFjV9c40lc4d6RlwgHDBK1gmQIqR/efR22lcQDV64023yvmMzBsUEaDNZEIU85zxPYXQmxG9fRfIhhJeM+Yv4lBr5xtWhoDrW9MlDo8sg8k7o8PAd0N9GpQ8quThxf8PawQwqa7jZfUTQum9cj6EqX5TN8XWy5yCbFw5ykZUtdWHSnDpxfHpjb1/Iy808GzN/4hWi8+TqbYxxQRtLSAn+J89PoE0D18BQpumMb0ttOtrZmEiHcado6oFZKpSzrNdUNeObVLZ8VyXQo72EqRF5KRzt6uC6nxvo3vqsa5UsAEd7Xhwk4aw="
            else -> "HvdNwHPvLiqIUVD3OVef4fTyLUSXYnCQVN4e6V0DyG5oz7zF6r1EE9pX25vdamG135PR/ja8q2AMeyrZLMK1mRvZlQALiyKfZMNZjrIYeNCwJlkRcdp/kAPYnsMritVAsHmOLHcSnQN9NJtBbSwUc0pNoXOn6XZO0j4ceHnwM+dWm12/iIzQcvFVLfI7ZJs68sKBgUrXqY3k0owNpfL2/4KfByexUAzBgaSR5idP5n/ilEWlUkyBPzvK+aglmsFqL5M+xOXr2I5WW5dwZYH/8MARMmjze2wSDBfSSSE1vnzGkYFAyM6NmiNGy0iAYSk+pbmGMJ81BzPzm2ILI2C+TJk1gZUrCUN3hjWedXZRj4tTdpOi57zw490q0HB1fLjVzeoHmZB3SAicX0N/jSmdE3hUc9GobX9Xugbl2pb7xhQqPeAtSln9K4jnpp1erHCuqyYowal34cqATYnxoGJsL52pyjFvCgKwhEpaEXIDu/7vjpHcQkTW97EScMObjQeRIVqQRnDbv+j6F/q/ifa3xaQlCV6G8KBEMRp3d9/pONN4CEkeXP5HbyYnW64xvH6y4ZgTolOubz7zhf0QmTiTjfoe9+j3LPA1WP1u3VsPNODYnnUoQrBdm4cEqgdAZYwI9ZShNeblgUzALFb6hDtMgquo/nlGGy3QW8wlL68EVRtysQ0HI9yS+ZWTzhnI7wurb9o6cKfke8pm6a+N82alW3fpXi96Fh+QxCYU4NkM/LA0h5f4Cipfg1b5WX8f8uz7Ue1o4sg5JSZgssx4ZCPH45eoa3zioSCZfJ3ZHsm/nHeok1rnBh8UYQCv61Bubh/drhii991ckElxFJ1KVoRnUNhbXhfa6wWcUhb+7BL3SyWw5A6oCRMhTTm8vueKHotY3AdZH3gq1tXaz+zjLMKNuekNHvyUY4H5tHhviqf9CoCOnaRVHdZCWGqwciw8rdGh0Zxl6OMXQ3nEFfo02rwic7xSzKwn+SPCF5hael616k7ZHTpNNWzQBsCoTZzWcG1JAcWa5MrvLlTd+oQZIMX7Vqp49XEOSxAdD4A2Y1e2+g1TfOVz+zIwfL5GzmL3CkfJ6kwv0pATnEHEqzAlpPXegG01hFGLFCptyXUEEFTO7hxfjwt9YcoQaorLLJ9Eb4uRULaQNvEFy/nV5QRWFrOjzM9BNMldC+UCxykelWd3gRmmRDiWxi32qvRLB83x6hsR9oW+RAx6RHNvDH2dV0PjBS3vV5+EM1lfv72MdU2FgeVbKkNEFRrbes8AuWsZRCcgGJZWJPwsBT2J/IYMQzZTjjYTffTaGZVRgPAiZkYeyeZtr4UExBc+5aC7LNht6PoLHrWpyttAWdcwj7BHntqk0+W99SCkGVCOjz2eond6ZQeEHoE+e6IegBhvm6h1S7wOIEn+dpALP4uPI6Ux+pPomYEH/SKScFFEc2rvGWNXSgeEICXOkknPIuLy4xMbVSrsZJFwhZZkNZEqVCpSeSw/u5Dutmiz7/ecitV53XYabfw6SQp06AQD1iktQcbnw0YgZMPMYWj2pH/pNXuLdt+0Ry0I1bid+pKK+55F9uScCigbXsbA3D23+dIJwhuIg3g2NvTvyG42Rw+NxdiyPtdxQPkfneFHCkqvDVh9f6TMqnv2kLhmkod+VX2dT/4okYx1LaD7S0VyRLx8X1vqE0I8xsGDFwgtLfdBpcQqGrWIrxfiluMe/aU4o8MfVdHE477NH9h77D6uFa0b/ZceCNR/ZvRARM6piQ+r4tUnIpORYfrDgm+d2fJ2S1oW+OwAwcwicRpnOovMXZS/Dd0vIqzRP1xQhAL+sBhP87YrqRcYI7yNi0+OjmcDN05aPZl9rymXOi2z7cRbO2lO6wx/DwkLWanI4sTaZUKAtT1s36NnQuN9o6z0VdfE4xFOxEPjyKt3twBVFeeWyld+McrnlGtDtRqv9Wo0fa4ipSuOqKRoChdqHHYdsgi32W121EtuSHfn0xRVpgbeY22uQLEdiuWl5hFjQ2L4q9LO8RqSPGPNa0OB3O933MLPlVwdEwubF2gj7pJDUZVzUfnaaN7ch9UCEZZ1KW4c7SC0fgvxY4CtObkrxPr+Q7mIzjyB37AzVdX9UldIfWNErINKAO7fLPkcKtrUno1bVx43GVSwkHL4wPGRsu+zd+aPoEDcaokC/9NJL//I7rvdEmMWnmlPIwB30oEtonwkXKL6XI0rY1r+gtQ="
        }
    }

    /**
     * Returns its argument unchanged for every variant.
     */
    override fun apply(value: Any?): Any? {
        return when (variant) {
            else -> value
        }
    }

    /**
     * Only the first line of the stream is read and parsed, and any later lines are ignored.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, stream: InputStream): Any {
        return JsonResponseParser.parseLine(BufferedReader(InputStreamReader(stream)).readLine())
    }

    override fun toString(): String {
        return when (variant) {
            // This name describes apply, which returns its input unchanged.
            28 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    /**
     * Neither callback does any work.
     */
    override fun onFinished() {}

    override fun onStatusChanged(status: Int) {}
    /**
     * The JSON is ignored, so each call returns a fresh default config that expires one hour after
     * the call.
     */
    override fun parseAdConfig(request: x_2, json: JSONObject): AdConfig {
        @Suppress("MagicNumber")
        return createAdConfig(request)
    }
}
