/*
 * Drives one RecyclerView that stacks the calendar screen: a spacer, a single-month calendar,
 * per-app time rows for the selected day, or an empty-day text. The owner supplies rows through
 * setItems, fills dates with the days to mark, and reaches the calendar view through
 * calendarHolder. Tapping a day updates selectedDate, rebinds the old and new cells, then reports
 * the date through onDateSelected so the owner can load new rows.
 */
package calendar

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.usage.AppEntry
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.firstDayOfWeekFromLocale
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import java.time.LocalDate
import java.time.YearMonth
import me.galdafen.reading.R
import me.galdafen.reading.util.formatReadingTime

/**
 * The calendar screen's rows, by viewType: 0 a spacer, 1 this month's calendar, -1 an app's time on
 * the selected day (stableId is its AppEntry), 3 the empty text (stableId is its string resource).
 */
internal class CalendarAdapter(
    private val onDateSelected: (LocalDate) -> Unit,
    private var selectedDate: LocalDate,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order. Each item's viewType picks the holder, and its stableId carries the
     * row's data.
     */
    private var items: List<ListItem<*>> = emptyList()

    /**
     * The days with reading time, marked on the calendar.
     */
    val dates = mutableSetOf<LocalDate>()
    /**
     * Set each time a calendar row is created, so it holds the latest one. It stays null until the
     * first calendar row is made.
     */
    var calendarHolder: CalendarHolder? = null

    /**
     * Inner, so day cells can read dates and selectedDate and change selectedDate on the adapter.
     */
    inner class CalendarHolder(view: View) : RecyclerView.ViewHolder(view) {
        val calendarView: CalendarView = view.findViewById(R.id.calendar_view)

        init {
            // Each cell is a plain TextView showing its day number. It is activated when the date
            // is in dates and selected when it equals selectedDate.
            calendarView.dayBinder = object : MonthDayBinder<ViewContainer> {
                override fun create(view: View) = ViewContainer(view)

                override fun bind(container: ViewContainer, data: CalendarDay) {
                    val day = container.view as TextView
                    day.text = data.date.dayOfMonth.toString()
                    // Days from the neighbouring months keep their place in the grid but are
                    // hidden, so only this month's numbers can be seen.
                    day.visibility = if (data.position == DayPosition.MonthDate) View.VISIBLE else View.INVISIBLE
                    day.isActivated = data.date in dates
                    day.isSelected = data.date == selectedDate
                    // White text marks the selected day and black the rest, following isSelected
                    // as just set.
                    day.setTextColor(if (day.isSelected) Color.WHITE else Color.BLACK)
                    // Every bound cell, hidden or not, gets a listener for its own date.
                    day.setOnClickListener { select(data.date) }
                }
            }
            // The current month is both the first and the last month shown, and the week starts as
            // the locale's does.
            val month = YearMonth.now()
            calendarView.setup(month, month, firstDayOfWeekFromLocale())
        }

        /**
         * The old date is read before it is overwritten so both its cell and the new one are
         * rebound; otherwise the old cell would still draw as selected. The callback runs last,
         * once the cells show the new choice.
         */
        private fun select(date: LocalDate) {
            val old = selectedDate
            selectedDate = date
            calendarView.notifyDateChanged(old)
            calendarView.notifyDateChanged(date)
            onDateSelected(date)
        }
    }

    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val label: TextView = view.findViewById(R.id.label)
        val usage: TextView = view.findViewById(R.id.usage)
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(items: List<ListItem<*>>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType 1 gets the calendar, -1 an app row and 3 the empty text; any other type, 0
        // included, gets a spacer.
        return when (viewType) {
            // The calendar holder is remembered as soon as it is created.
            1 -> CalendarHolder(inflater.inflate(R.layout.item_calendar, parent, false)).also { calendarHolder = it }
            -1 -> AppHolder(inflater.inflate(R.layout.item_app_usage, parent, false))
            3 -> TextHolder(inflater.inflate(R.layout.item_empty, parent, false))
            else -> TextHolder(inflater.inflate(R.layout.item_spacer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only app and empty-text rows are bound here: the calendar set itself up in its holder,
        // and spacers show nothing.
        when (item.viewType) {
            -1 -> {
                // These casts rely on viewType and stableId agreeing: a -1 row must carry an
                // AppEntry and be held by an AppHolder.
                val entry = item.stableId as AppEntry
                holder as AppHolder
                holder.icon.setImageDrawable(entry.icon)
                holder.label.text = entry.label
                holder.usage.text = entry.usage.formatReadingTime(holder.itemView.context)
            }
            // The empty row's stableId is a string resource id, set on the inflated root, which
            // must be a TextView.
            3 -> (holder.itemView as TextView).setText(item.stableId as Int)
        }
    }
}
