/*
 * Stores copies of system usage events and reads them back by time range in a fixed order.
 */
package me.galdafen.reading.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.usage.AppUsageEvent

/**
 * With IGNORE, inserting a batch that repeats stored events adds only the new ones, so the same
 * range can be copied twice without doubling.
 */
@Dao
interface UsageEventDao {
    /**
     * An event already stored (same package, time stamp and type) is kept as it is.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(events: List<AppUsageEvent>)

    /**
     * Events from start up to, not including, end; those at one instant keep the order they were stored in.
     */
    @Query("SELECT * FROM AppUsageEvent WHERE timeStamp >= :start AND timeStamp < :end ORDER BY timeStamp, rowid")
    suspend fun getEventsBetween(start: Long, end: Long): List<AppUsageEvent>
}
