/*
 * Checks the calendar screen: days with reading are marked, and tapping one shows its date, its
 * total and its apps, longest first. Empty days in the past and in the future show their own
 * texts. Dates outside the current month are skipped, since the calendar shows only this month.
 */
package me.galdafen.reading.ui.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.usage.toJodaDateTime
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Collects TextViews depth-first in child order, so row texts come out in screen order.
 */
private fun View.textViews(): List<TextView> = when (this) {
    is TextView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {
    @Test
    fun marksReadingDaysAndShowsTheTappedDay() {
        resetData()
        pickReaders()
        val today = LocalDate.now()
        val now = System.currentTimeMillis()
        // One minute of reader.a today.
        addSession("reader.a", now - 2 * MINUTE, now - MINUTE)
        // The day tapped: yesterday, or today on the month's first day.
        val day = today.minusDays(1).takeIf { it.month == today.month } ?: today
        val start = day.toJodaDateTime().millis
        // 20 minutes of reader.a and 40 of reader.b on the tapped day: 60 minutes in all, or 61
        // when that day is today.
        addSession("reader.a", start + 60 * MINUTE, start + 80 * MINUTE)
        addSession("reader.b", start + 100 * MINUTE, start + 140 * MINUTE)
        // Two days back and tomorrow are used only when they fall in this month; otherwise they
        // are null.
        val emptyPast = today.minusDays(2).takeIf { it.month == today.month }
        val later = today.plusDays(1).takeIf { it.month == today.month }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(::recoveredDays)
        shadowOf(activity).clickMenuItem(R.id.navigation_calendar)
        fun texts() = activity.findViewById<View>(R.id.day_detail).textViews()
        // Cells from other months are hidden, so only a visible cell can match the day number.
        fun cell(date: LocalDate) = activity.findViewById<View>(R.id.calendar_view).textViews()
            .firstOrNull { it.visibility == View.VISIBLE && it.text == date.dayOfMonth.toString() }
        fun shows(text: String) = texts().any { it.text == text }
        // Waits until both days are drawn as activated, meaning they are in the adapter's dates.
        waitFor { cell(day)?.isActivated == true && cell(today)?.isActivated == true }

        assertTrue(cell(today)!!.isActivated)
        assertTrue(cell(day)!!.isActivated)
        emptyPast?.let { assertFalse(cell(it)!!.isActivated) }

        cell(day)!!.performClick()
        val title = app.getString(R.string.calendar_date_title, day.monthValue, day.dayOfMonth)
        val total = formatTime((if (day == today) 61 else 60) * MINUTE, app)
        val readingTime = activity.findViewById<TextView>(R.id.reading_time)
        waitFor { activity.findViewById<TextView>(R.id.selected_date).text == title && readingTime.text == total && shows("Reader B") }
        assertEquals(title, activity.findViewById<TextView>(R.id.selected_date).text)
        assertEquals(total, readingTime.text)
        // From Reader B on, each app row gives its label and then its time, and reader.b comes
        // first because it is longer.
        val rows = texts().map { it.text.toString() }.dropWhile { it != "Reader B" }
        assertEquals(listOf("Reader B", formatTime(40 * MINUTE, app), "Reader A"), rows.take(3))

        // Each empty date is paired with the text it should show; a null date lies outside this
        // month and is skipped.
        for ((date, empty) in listOf(emptyPast to R.string.empty_past, later to R.string.empty_future)) {
            if (date == null) continue
            cell(date)!!.performClick()
            waitFor { shows(app.getString(empty)) }
            assertTrue(shows(app.getString(empty)))
        }
    }
}
