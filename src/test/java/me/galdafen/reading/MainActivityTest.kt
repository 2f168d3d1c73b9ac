package me.galdafen.reading

import android.view.View
import app.usage.toJodaDateTime
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import me.galdafen.reading.data.AppDatabase
import org.junit.Assert.assertNotNull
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
        waitFor { activity.findViewById<View>(R.id.pie_chart) != null }
        shadowOf(activity).clickMenuItem(R.id.navigation_calendar)
        waitFor { activity.findViewById<View>(R.id.calendar_view) != null }
        shadowOf(activity).clickMenuItem(R.id.navigation_apps)
        waitFor { activity.findViewById<View>(R.id.app_list_view) != null }
        shadowOf(activity).clickMenuItem(R.id.navigation_home)
        waitFor { activity.findViewById<View>(R.id.pie_chart) != null }

        val dao = AppDatabase.getDatabase(activity).usageDayDao()
        waitFor {
            runBlocking {
                (0L..9L).all {
                    val date = LocalDate.now().minusDays(it).toJodaDateTime()
                    dao.getDay(date.year, date.monthOfYear, date.dayOfMonth) != null
                }
            }
        }
        assertNotNull(activity.findViewById(R.id.add_reading_apps))
    }
}
