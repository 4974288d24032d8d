// Stand-in for ExoPlayer's renamed Format.
package com.google.android.exoplayer2

open class Q_2
