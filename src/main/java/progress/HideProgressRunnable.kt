package progress

import androidx.core.widget.ContentLoadingProgressBar

class HideProgressRunnable(private val progressBar: ContentLoadingProgressBar, val kind: Int) : Runnable {
    override fun run() = progressBar.hide()
}
