// Stand-in for ExoPlayer's Subtitle (renamed), with the item-id role the same class plays.
package subtitle

interface CueSource {
    fun indexOfTime(v: Long): Int
    fun getItemIdAt(position: Int): Long
    fun getRecords(period: Long): List<*>
    fun getPeriodCount(): Int
}
