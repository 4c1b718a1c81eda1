/*
 * Shares one executor pair: a single background thread for work, and a callback executor that
 * posts each runnable to the main thread.
 */
package downloadcore

import android.os.Handler
import android.os.Looper
import java.util.concurrent.*

object DownloadCore {
    val executors = DownloadExecutors()

    fun getInstance() = this
}

class DownloadExecutors {
    val backgroundExecutor = Executors.newSingleThreadExecutor()
    val callbackExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
