/*
 * Reads day totals by exact date, by year, or by year and month, either as Flows that emit again
 * on changes or as a one-shot suspend read.
 */
package me.galdafen.reading.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.usage.AppUsageDay
import kotlinx.coroutines.flow.Flow

@Dao
interface UsageDayDao {
    /**
     * Returns a list even though the key allows at most one row per date; the list is empty when
     * the date has none.
     */
    @Query("SELECT * FROM AppUsageDay WHERE year = :year AND month = :month AND day = :day")
    fun getDaysOnDate(year: Int, month: Int, day: Int): Flow<List<AppUsageDay>>

    @Query("SELECT * FROM AppUsageDay WHERE year = :year")
    fun getDaysByYear(year: Int): Flow<List<AppUsageDay>>

    /**
     * month counts from 1, as it is stored.
     */
    @Query("SELECT * FROM AppUsageDay WHERE year = :year AND month = :month")
    fun getDaysByYearMonth(year: Int, month: Int): Flow<List<AppUsageDay>>

    /**
     * Null when the date has no row yet.
     */
    @Query("SELECT * FROM AppUsageDay WHERE year = :year AND month = :month AND day = :day")
    suspend fun getDay(year: Int, month: Int, day: Int): AppUsageDay?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(day: AppUsageDay)

    /**
     * The reading time of all days together.
     */
    @get:Query("SELECT SUM(time) FROM AppUsageDay")
    val totalTime: Flow<Long?>
}
