// Stand-in for ExoPlayer's obfuscated track selector types (z4.o_2 DefaultTrackSelector, z4.v_2 TrackSelectionParameters)
package z4

import android.content.Context

class o_2(val context: Context)
class v_2
