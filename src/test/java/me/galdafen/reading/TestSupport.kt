/*
 * Shared helpers for Robolectric tests: resetting singletons, installing fake apps, feeding usage
 * events to the shadow UsageStatsManager, and waiting on the main looper while background work
 * runs. Events go to the system service shadow, not the database.
 */
package me.galdafen.reading

import android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND
import android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND
import android.app.usage.UsageStatsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.util.LruCache
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import app.usage.DataRepository
import app.usage.InsertSelectedAppJob
import me.galdafen.reading.data.AppDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's singletons outlive a test in Robolectric's sandbox: each test starts from an empty database
 * and cache.
 */
fun resetData() {
    // Reflection reaches AppDatabase's private instance. The open database is closed and the field
    // cleared, so the next getDatabase call builds a new one.
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    // DataRepository's private mCache is emptied too, so nothing cached in an earlier test is
    // returned.
    val cache = DataRepository::class.java.getDeclaredField("mCache").apply { isAccessible = true }
    (cache.get(DataRepository) as LruCache<*, *>).evictAll()
}

/**
 * One minute in milliseconds, the unit all test times are built from.
 */
const val MINUTE = 60_000L

val app get() = RuntimeEnvironment.getApplication() as App

/**
 * Registers a package with the shadow package manager; nonLocalizedLabel is what loadLabel then
 * returns.
 */
fun installApp(packageName: String, label: String) {
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
        }
    })
}

/**
 * Installs the reading apps reader.a and reader.b and picks them.
 */
fun pickReaders() = runBlocking {
    installApp("reader.a", "Reader A")
    installApp("reader.b", "Reader B")
    // Picks both apps through the same job the app chooser runs on a tap.
    InsertSelectedAppJob("reader.a").run()
    InsertSelectedAppJob("reader.b").run()
}

/**
 * Adds one event of the given type at the given time to the shadow usage stats service.
 */
fun addEvent(packageName: String, time: Long, type: Int) =
    shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(packageName, time, type)

/**
 * An app in the foreground from start to end.
 */
fun addSession(packageName: String, start: Long, end: Long) {
    addEvent(packageName, start, MOVE_TO_FOREGROUND)
    addEvent(packageName, end, MOVE_TO_BACKGROUND)
}

/**
 * Runs the main looper until the condition holds, or for ten seconds; background work goes on meanwhile.
 */
fun waitFor(condition: () -> Boolean) {
    // The do-while idles the looper at least once, and the 20 ms sleep gives IO coroutines time to
    // progress. A timeout simply returns, leaving the caller's assert to fail.
    val end = System.currentTimeMillis() + 10_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    } while (!condition() && System.currentTimeMillis() < end)
}

/**
 * Whether today and the nine days before it have their rows, as MainActivity's RecoverDataJob writes them.
 */
fun recoveredDays() = runBlocking {
    val dao = AppDatabase.getDatabase(app).usageDayDao()
    (0L..9L).all {
        val date = LocalDate.now().minusDays(it)
        dao.getDay(date.year, date.monthValue, date.dayOfMonth) != null
    }
}
