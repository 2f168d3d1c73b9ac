package progress

import androidx.core.widget.ContentLoadingProgressBar

class ShowProgressRunnable(private val progressBar: ContentLoadingProgressBar, val kind: Int) : Runnable {
    override fun run() = progressBar.show()
}
