/*
 * Runs the app chooser end to end in one test: the list starts with nothing picked, search narrows
 * it, and taps toggle picks in the database. Going back then reloads home, with a visible progress
 * bar and today's total now counting the newly picked app. Finally it checks that system back also
 * leaves the chooser.
 */
package me.galdafen.reading.ui.appchooser

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import me.galdafen.reading.MINUTE
import me.galdafen.reading.MainActivity
import me.galdafen.reading.R
import me.galdafen.reading.addSession
import me.galdafen.reading.app
import me.galdafen.reading.data.AppDatabase
import me.galdafen.reading.installApp
import me.galdafen.reading.recoveredDays
import me.galdafen.reading.resetData
import me.galdafen.reading.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Keys are package names and values are the labels the rows show.
 */
private val readers = mapOf("reader.a" to "Reader A", "reader.b" to "Reader B", "comics.c" to "Comics C")

@RunWith(RobolectricTestRunner::class)
class AppChooserFragmentTest {
    @Test
    fun searchesPicksAndRefreshesTheMonthOnBack() {
        resetData()
        readers.forEach { (name, label) -> installApp(name, label) }
        val now = System.currentTimeMillis()
        // A two-minute session ending a minute ago, recorded while reader.a is not yet picked.
        addSession("reader.a", now - 3 * MINUTE, now - MINUTE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(::recoveredDays)
        shadowOf(activity).clickMenuItem(R.id.navigation_apps)
        // Maps each shown row's label to its checkbox state, limited to the three test apps so
        // other installed packages don't count.
        fun rows() = activity.findViewById<RecyclerView>(R.id.app_list_view).children.associate {
            it.findViewById<TextView>(R.id.label).text.toString() to it.findViewById<CheckBox>(R.id.selected).isChecked
        }.filterKeys { it in readers.values }
        val none = readers.values.associateWith { false }
        waitFor { rows() == none }
        assertEquals(none, rows())

        val search = activity.findViewById<EditText>(R.id.search)
        // The test expects the upper-case query COMI to match Comics C.
        search.setText("COMI")
        waitFor { rows().keys == setOf("Comics C") }
        assertEquals(setOf("Comics C"), rows().keys)
        search.setText("")
        waitFor { rows() == none }
        assertEquals(none, rows())

        val dao = AppDatabase.getDatabase(app).selectedAppDao()
        // Takes the Flow's first emission, the table's current contents.
        fun picked() = runBlocking { dao.getAll().first().map { it.packageName } }
        fun tap(label: String) = activity.findViewById<RecyclerView>(R.id.app_list_view).children
            .first { it.findViewById<TextView>(R.id.label).text == label }.performClick()
        // Pick, unpick, pick again: reader.a ends up picked for the return home.
        tap("Reader A")
        waitFor { rows()["Reader A"] == true }
        assertEquals(true, rows()["Reader A"])
        assertEquals(listOf("reader.a"), picked())
        tap("Reader A")
        waitFor { rows()["Reader A"] == false }
        assertEquals(emptyList<String>(), picked())
        tap("Reader A")
        waitFor { rows()["Reader A"] == true }

        activity.findViewById<View>(R.id.back).performClick()
        // After 500 ms on the looper, the progress bar must be showing while home reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_bar).visibility)
        waitFor { activity.findViewById<View>(R.id.pie_chart) != null }
        assertNotNull(activity.findViewById(R.id.pie_chart))
        val today = LocalDate.now()
        val day = runBlocking {
            AppDatabase.getDatabase(app).usageDayDao().getDay(today.year, today.monthValue, today.dayOfMonth)
        }
        // Now that reader.a is picked, today's row holds its two-minute session: from three
        // minutes ago to one minute ago.
        assertEquals(2 * MINUTE, day!!.time)

        // A second trip checks that system back also returns home.
        shadowOf(activity).clickMenuItem(R.id.navigation_apps)
        waitFor { activity.findViewById<View>(R.id.app_list_view) != null }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.findViewById<View>(R.id.pie_chart) != null }
        assertNotNull(activity.findViewById(R.id.pie_chart))
    }
}
