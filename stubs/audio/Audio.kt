// Stand-ins for ExoPlayer's AudioAttributes (renamed) and its API 29 / 32 builder helpers, handing on to the platform builder.
package audio

import android.media.AudioAttributes

class AudioAttributesSpec(
    @JvmField val contentType: Int, @JvmField val flags: Int, @JvmField val usage: Int,
    @JvmField val allowedCapturePolicy: Int, @JvmField val spatializationBehavior: Int
)

object Api29 {
    @JvmStatic fun setAllowedCapturePolicy(builder: AudioAttributes.Builder, policy: Int) { builder.setAllowedCapturePolicy(policy) }
}

object Api32 {
    @JvmStatic fun setSpatializationBehavior(builder: AudioAttributes.Builder, behavior: Int) { builder.setSpatializationBehavior(behavior) }
}
