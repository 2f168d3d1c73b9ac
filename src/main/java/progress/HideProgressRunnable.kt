/*
 * Wraps hiding the given progress bar as a Runnable.
 */
package progress

import androidx.core.widget.ContentLoadingProgressBar

class HideProgressRunnable(private val progressBar: ContentLoadingProgressBar) : Runnable {
    override fun run() = progressBar.hide()
}
