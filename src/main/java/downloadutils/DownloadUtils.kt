/*
 * Builds the ".temp" path for a download and deletes that file as a runnable; a failed delete is
 * ignored.
 */
package downloadutils

import java.io.File

object PathUtils {
    fun tempPath(dirPath: String, fileName: String) = "$dirPath/$fileName.temp"
}

class TempFileCleanup(val id: Int, val path: String) : Runnable {
    override fun run() { File(path).delete() }
}
