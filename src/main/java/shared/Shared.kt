/*
 * Holds process-wide mod state, a shared progress value and a count formatter.
 */
package shared

import model.ModDetails

object ModHolder {
    lateinit var shown: ModDetails
    var callback: ((Int) -> Unit)? = null

    fun getMod() = shown
}

class DownloadState {
    var value: Int? = null

    fun update(value: Int?) { this.value = value }

    companion object {
        val progress = DownloadState()
    }
}

/**
 * Integer division truncates rather than rounds: 1,234,567 gives 12 / 10.0 = "1.2M", and 123,456
 * gives 1234 / 10.0 = "123.4K".
 */
fun Int.toFormattedCount() = when {
    this >= 1_000_000 -> "${this / 100_000 / 10.0}M"
    this >= 1_000 -> "${this / 100 / 10.0}K"
    else -> "$this"
}
