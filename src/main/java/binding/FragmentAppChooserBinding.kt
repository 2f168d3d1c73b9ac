/*
 * Holds the app chooser screen's views, already found by the caller: its root layout, the app
 * list, the back button, the progress bar and the search field.
 */
package binding

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

class FragmentAppChooserBinding(
    val root: LinearLayoutCompat,
    val appListView: RecyclerView,
    val back: ImageView,
    val progressBar: ContentLoadingProgressBar,
    val search: AppCompatEditText
)
