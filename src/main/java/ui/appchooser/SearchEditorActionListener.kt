/*
 * Handles the keyboard's action key on the search field. Only the search action is consumed, by
 * hiding the keyboard from the field's window.
 */
package ui.appchooser

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The keyboard's search action hides the keyboard; the list already follows the text.
 */
class SearchEditorActionListener(private val fragment: Fragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves every other action to its default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        fragment.requireContext().getSystemService(InputMethodManager::class.java)
            .hideSoftInputFromWindow(v.windowToken, 0)
        return true
    }
}
