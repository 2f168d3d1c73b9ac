package listener

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Does what the system back does on the fragment's screen; kind is taken as the caller gives it.
 */
class BackButtonClickListener(private val fragment: Fragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
