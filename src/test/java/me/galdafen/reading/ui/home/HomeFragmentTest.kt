/*
 * Robolectric checks of the home screen, each starting from resetData. The first records sessions
 * on three days, derives the expected figures from the per-day totals, starts MainActivity and
 * polls with waitFor until day recovery has run and every view shows its figure. The second starts
 * with no app picked, clicks the visible add button and checks that the app list replaces the home
 * views.
 */
package me.galdafen.reading.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.usage.toJodaDateTime
import java.time.DayOfWeek
import java.time.LocalDate
import me.galdafen.reading.MainActivity
import me.galdafen.reading.R
import me.galdafen.reading.addSession
import me.galdafen.reading.app
import me.galdafen.reading.MINUTE
import me.galdafen.reading.pickReaders
import me.galdafen.reading.recoveredDays
import me.galdafen.reading.resetData
import me.galdafen.reading.util.formatTime
import me.galdafen.reading.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() = resetData()

    @Test
    fun showsTheFiguresOfTodayWeekMonthYearAndAllTimeAndThePickedApps() {
        pickReaders()
        val today = LocalDate.now()
        val now = System.currentTimeMillis()
        addSession("reader.a", now - 2 * MINUTE, now - MINUTE)
        // Yesterday, and nine days ago: both are read by the start's RecoverDataJob.
        val yesterday = today.minusDays(1).toJodaDateTime().millis
        addSession("reader.b", yesterday + 60 * MINUTE, yesterday + 90 * MINUTE)
        val earlier = today.minusDays(9).toJodaDateTime().millis
        addSession("reader.a", earlier + 60 * MINUTE, earlier + 120 * MINUTE)
        addSession("reader.b", earlier + 200 * MINUTE, earlier + 220 * MINUTE)
        // Per-day totals: today 1 minute, yesterday 30, nine days ago 60 + 20 = 80.
        val days = mapOf(today to MINUTE, today.minusDays(1) to 30 * MINUTE, today.minusDays(9) to 80 * MINUTE)
        // Days from this week's Monday on: on a Wednesday that is today and yesterday, giving 2
        // days, 31 minutes and a 15.5-minute average; on a Monday only today counts.
        val week = days.filterKeys { !it.isBefore(today.with(DayOfWeek.MONDAY)) }.values
        // On the first of a month yesterday falls in the previous month, so the expected counts
        // depend on the run date.
        val month = days.filterKeys { it.month == today.month }.values

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The longest time, 111 minutes, equals 1 + 30 + 80, the sum of all three days.
        val expected = mapOf(
            R.id.time_of_today to formatTime(MINUTE, app),
            R.id.reading_days_of_week to app.getString(R.string.read_days_of_week, week.size),
            R.id.total_reading_time_of_week to formatTime(week.sum(), app),
            R.id.average_time_of_week to formatTime(week.sum() / week.size, app),
            R.id.month_total_days to app.getString(R.string.days, month.size),
            R.id.average_time_of_month to formatTime(month.sum() / month.size, app),
            R.id.total_reading_days_of_year to app.getString(R.string.days, days.keys.count { it.year == today.year }),
            R.id.longest_time to formatTime(111 * MINUTE, app),
        )
        // The figures appear only after the activity starts, so the test polls until recovery is
        // done and all texts match before asserting.
        waitFor { recoveredDays() && expected.all { (id, value) -> text(id) == value } }

        expected.forEach { (id, value) -> assertEquals(value, text(id)) }
        val icons = activity.findViewById<RecyclerView>(R.id.icon_list)
        assertEquals(View.VISIBLE, icons.visibility)
        // With readers picked, the icon list shows two entries and the add button is hidden.
        assertEquals(2, icons.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_reading_apps).visibility)
    }

    @Test
    fun withNoAppPickedTheAddButtonOpensTheChooser() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val add = activity.findViewById<View>(R.id.add_reading_apps)
        // Waits for both the add button and day recovery, so the checks below see the settled
        // screen.
        waitFor { add.visibility == View.VISIBLE && recoveredDays() }

        assertEquals(View.GONE, activity.findViewById<View>(R.id.icon_list).visibility)
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        waitFor { activity.findViewById<View>(R.id.app_list_view) != null }
        // Finding no pie_chart shows that the chooser has taken the home views' place.
        assertEquals(null, activity.findViewById<View>(R.id.pie_chart))
    }
}
