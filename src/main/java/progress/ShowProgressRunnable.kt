/*
 * Wraps showing the given progress bar as a Runnable.
 */
package progress

import androidx.core.widget.ContentLoadingProgressBar

class ShowProgressRunnable(private val progressBar: ContentLoadingProgressBar) : Runnable {
    override fun run() = progressBar.show()
}
