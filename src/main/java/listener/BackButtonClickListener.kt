/*
 * Forwards a view click to the activity's back dispatcher, so registered back callbacks run as
 * they do for system back.
 */
package listener

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Does what the system back does on the fragment's screen.
 */
class BackButtonClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
