// Stand-in for Firebase Installations (j7.d_2 = the API, j7.c_2 = its implementation): a random installation id kept for the process.
package j7

import L6.PendingTask
import java.util.UUID

interface d_2

class c_2 : d_2 {
    /**
     * A new random id for each process, unlike Firebase Installations, which keeps its id across
     * launches.
     */
    private val id = UUID.randomUUID().toString()
    /** getId */
    fun d(): PendingTask<String> = PendingTask(id)
}
