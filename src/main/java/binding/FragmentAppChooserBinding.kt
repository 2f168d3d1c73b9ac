package binding

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

/**
 * The app chooser's views; kind is taken as the caller gives it.
 */
class FragmentAppChooserBinding(
    val root: LinearLayoutCompat,
    val appListView: RecyclerView,
    val back: ImageView,
    val progressBar: ContentLoadingProgressBar,
    val search: AppCompatEditText,
    val kind: Int
)
