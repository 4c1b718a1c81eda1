/*
 * Keeps one process-wide concurrent map of download requests keyed by id.
 */
package downloadqueue

import downloadrequest.DownloadRequest
import java.util.concurrent.ConcurrentHashMap

object DownloadQueue {
    val requests = ConcurrentHashMap<Int, DownloadRequest>()

    fun getInstance() = this
}
