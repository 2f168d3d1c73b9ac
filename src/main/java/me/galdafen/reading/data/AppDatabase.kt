/*
 * A Room database holding day totals, copied usage events and picked apps, opened once per process
 * as reading.db and handed out through getDatabase.
 */
package me.galdafen.reading.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.usage.AppUsageDay
import app.usage.AppUsageEvent
import app.usage.SelectedApp

@Database(
    entities = [AppUsageDay::class, AppUsageEvent::class, SelectedApp::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun usageDayDao(): UsageDayDao
    abstract fun usageEventDao(): UsageEventDao
    abstract fun selectedAppDao(): SelectedAppDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The volatile read skips the lock once the database is built. The second check inside the
         * lock stops two threads from both building one.
         */
        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "reading.db")
                .build().also { instance = it }
        }
    }
}
