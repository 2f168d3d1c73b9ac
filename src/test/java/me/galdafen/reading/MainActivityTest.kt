/*
 * Starts the real activity and walks the options menu from home to calendar, to apps and back
 * home, checking that each screen's views appear. It then waits for the start-up recovery to write
 * ten day rows.
 */
package me.galdafen.reading

import android.view.View
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = resetData()

    @Test
    fun menuOpensEachScreenAndStartRecoversTenDays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for each id in turn, then asserts it, so a timeout fails the test on that id.
        fun sees(vararg ids: Int) = ids.forEach { id ->
            waitFor { activity.findViewById<View>(id) != null }
            assertNotNull(activity.findViewById<View>(id))
        }
        sees(R.id.pie_chart, R.id.time_of_today)
        shadowOf(activity).clickMenuItem(R.id.navigation_calendar)
        sees(R.id.calendar_view, R.id.selected_date)
        shadowOf(activity).clickMenuItem(R.id.navigation_apps)
        sees(R.id.app_list_view, R.id.search)
        shadowOf(activity).clickMenuItem(R.id.navigation_home)
        sees(R.id.pie_chart)

        // The recovery job runs on IO from onCreate, so the test polls until its rows exist.
        waitFor(::recoveredDays)
        assertTrue(recoveredDays())
    }
}
