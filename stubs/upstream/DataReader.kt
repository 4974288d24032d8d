// Stand-in for ExoPlayer's DataReader (renamed).
package upstream

interface DataReader
