/*
 * Checks how DataRepository.getUsageOfDate turns usage events from Robolectric's usage stats
 * shadow into a day's snapshot. Every test starts from reset data, with reader.a and reader.b
 * picked and game.c installed but not picked. Events are placed relative to yesterday's midnight,
 * so each expected value is a count of whole minutes.
 */
package app.usage

import android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND
import android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import me.galdafen.reading.MINUTE
import me.galdafen.reading.addEvent
import me.galdafen.reading.addSession
import me.galdafen.reading.app
import me.galdafen.reading.data.AppDatabase
import me.galdafen.reading.installApp
import me.galdafen.reading.pickReaders
import me.galdafen.reading.resetData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRepositoryTest {
    private val yesterday = LocalDate.now().minusDays(1)
    /**
     * Yesterday's midnight in the default zone, in epoch milliseconds.
     */
    private val start = yesterday.toJodaDateTime().millis

    @Before
    fun setUp() {
        resetData()
        pickReaders()
        installApp("game.c", "Game C")
    }

    private fun usage(date: LocalDate = yesterday) = runBlocking { DataRepository.getUsageOfDate(date) }

    /**
     * Pairs each package with its whole minutes in the snapshot's order, so the asserts check the
     * sorting too.
     */
    private fun minutes(snapshot: UsageSnapshot) = snapshot.usages.map { it.packageName to it.usage / MINUTE }

    @Test
    fun pastDayTotalsPickedAppsLongestFirstAndStoresTheDay() {
        // This gives 30 minutes of reader.a, 100 of game.c and 45 of reader.b. game.c is not
        // picked, so the total is 45 + 30 = 75 and reader.b comes first.
        addSession("reader.a", start + 60 * MINUTE, start + 90 * MINUTE)
        addSession("game.c", start + 100 * MINUTE, start + 200 * MINUTE)
        addSession("reader.b", start + 300 * MINUTE, start + 345 * MINUTE)

        val snapshot = usage()

        assertEquals(75 * MINUTE, snapshot.totalTime)
        assertEquals(listOf("reader.b" to 45L, "reader.a" to 30L), minutes(snapshot))
        assertEquals("Reader B", snapshot.usages[0].label)
        // The same date must now have a stored day row holding the total.
        val day = runBlocking {
            AppDatabase.getDatabase(app).usageDayDao().getDay(yesterday.year, yesterday.monthValue, yesterday.dayOfMonth)
        }
        assertEquals(75 * MINUTE, day!!.time)
    }

    @Test
    fun backgroundWithoutForegroundCountsFromMidnight() {
        // A lone background event at 00:10 counts the 10 minutes since midnight.
        addEvent("reader.a", start + 10 * MINUTE, MOVE_TO_BACKGROUND)

        assertEquals(listOf("reader.a" to 10L), minutes(usage()))
    }

    @Test
    fun openSessionCountsToTheEndOfAPastDayButNotToday() {
        // A foreground event at 23:00 with no background counts up to midnight, 60 minutes. An
        // open session from a minute ago adds nothing to today.
        addEvent("reader.a", start + 23 * 60 * MINUTE, MOVE_TO_FOREGROUND)
        addEvent("reader.a", System.currentTimeMillis() - MINUTE, MOVE_TO_FOREGROUND)

        assertEquals(listOf("reader.a" to 60L), minutes(usage()))
        assertEquals(0L, usage(LocalDate.now()).totalTime)
    }

    @Test
    fun appsNotPickedAndUnderASecondAreLeftOut() {
        addSession("game.c", start + MINUTE, start + 2 * MINUTE)
        // 999 ms of reader.a is under a second and is dropped; game.c is dropped because it is not
        // picked.
        addSession("reader.a", start + 3 * MINUTE, start + 3 * MINUTE + 999)
        addSession("reader.b", start + 4 * MINUTE, start + 5 * MINUTE)

        assertEquals(listOf("reader.b" to 1L), minutes(usage()))
    }

    @Test
    fun repeatedBackgroundAddsNothing() {
        addSession("reader.a", start + 60 * MINUTE, start + 90 * MINUTE)
        // A second background event with no foreground since the last one adds nothing to the
        // 30-minute session.
        addEvent("reader.a", start + 120 * MINUTE, MOVE_TO_BACKGROUND)

        assertEquals(listOf("reader.a" to 30L), minutes(usage()))
    }
}
