/*
 * Wraps the inflated calendar screen and looks up its day list, reading time and selected-date
 * views once, at construction.
 */
package me.galdafen.reading.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.galdafen.reading.R

class FragmentCalendarBinding(val root: View) {
    val dayDetail: RecyclerView = root.findViewById(R.id.day_detail)
    val readingTime: TextView = root.findViewById(R.id.reading_time)
    val selectedDate: TextView = root.findViewById(R.id.selected_date)

    companion object {
        // When attachToParent is false, container only supplies layout parameters and the returned
        // root is left unattached.
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
            FragmentCalendarBinding(inflater.inflate(R.layout.fragment_calendar, container, attachToParent))
    }
}
