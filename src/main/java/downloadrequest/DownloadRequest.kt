/*
 * Models a download request by id, folder and file name, with a numeric status and an optional
 * future, plus a runnable that logs its cancellation.
 */
package downloadrequest

import android.util.Log
import java.util.concurrent.Future

class DownloadRequest(val id: Int, val dirPath: String, val fileName: String) {
    /** 5: cancelled. */
    var status = 0
    var future: Future<*>? = null
}

class CancelNotifier(val request: DownloadRequest) : Runnable {
    override fun run() { Log.i("DownloadRequest", "Cancelled ${request.fileName}") }
}
