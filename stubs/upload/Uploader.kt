// Stand-in for the transport runtime's uploader (Google datatransport): its scheduler of upload attempts.
package upload

import transport.TransportContext

class Uploader {
    class Scheduler {
        /**
         * Does nothing here, unlike the transport runtime's scheduler, which schedules an upload
         * job.
         */
        fun schedule(context: TransportContext, attempt: Int, force: Boolean) {}
    }

    val scheduler = Scheduler()
}
