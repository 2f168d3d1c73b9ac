/*
 * Inflates the home screen and finds all of its views once, at construction, so callers reach the
 * chart, the icon row, the add button and the text views for daily, weekly, monthly and yearly
 * figures as plain properties.
 */
package me.galdafen.reading.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import me.galdafen.reading.R

/**
 * Each property is declared non-null, so an id missing from fragment_home throws as soon as the
 * binding is built rather than at first use.
 */
class FragmentHomeBinding(val root: View) {
    val date: TextView = root.findViewById(R.id.date)
    val pieChart: PieChart = root.findViewById(R.id.pie_chart)
    val iconList: RecyclerView = root.findViewById(R.id.icon_list)
    val addReadingApps: Button = root.findViewById(R.id.add_reading_apps)
    val timeOfToday: TextView = root.findViewById(R.id.time_of_today)
    val longestTime: TextView = root.findViewById(R.id.longest_time)
    val averageTimeOfWeek: TextView = root.findViewById(R.id.average_time_of_week)
    val totalReadingTimeOfWeek: TextView = root.findViewById(R.id.total_reading_time_of_week)
    val readingDaysOfWeek: TextView = root.findViewById(R.id.reading_days_of_week)
    val totalReadingDaysOfYear: TextView = root.findViewById(R.id.total_reading_days_of_year)
    val averageTimeOfMonth: TextView = root.findViewById(R.id.average_time_of_month)
    val monthTotalDays: TextView = root.findViewById(R.id.month_total_days)

    companion object {
        // Passing attachToParent false leaves the root for the caller to return, with container
        // giving only its layout parameters.
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
            FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, container, attachToParent))
    }
}
