/*
 * Builds per-day app usage summaries from the system usage-event log, and exposes installed-app
 * and monthly usage data as flows. fetch reads one day's raw events through UsageStatsManager and
 * stores them in the Room database. It then reads them back for the same window and pairs
 * foreground and background events into per-package durations. Only packages in the selected-app
 * table are kept, and a daily total row is written. Snapshots with a positive total are cached in
 * memory, and the init block starts a fetch for today on an IO coroutine when the object is first
 * touched.
 */
package app.usage

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.LruCache
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import me.galdafen.reading.App
import me.galdafen.reading.data.AppDatabase
import org.joda.time.DateTime

object DataRepository {
    /**
     * Captured once when the object initializes, so it does not roll over at midnight; the monthly
     * flow and WeeklyUsageFlow both rely on this value.
     */
    val today: LocalDate = LocalDate.now()
    val nowMillis = MutableStateFlow(System.currentTimeMillis())
    /**
     * Keyed by the exact millis passed to fetch, so two DateTimes on the same day at different
     * times are separate entries; at most 100 snapshots are held.
     */
    private val mCache = LruCache<Long, UsageSnapshot>(100)

    // Load today's usage in the background as soon as the repository is first used
    init {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .launch { getUsageOfDate(LocalDate.now()) }
    }

    suspend fun fetch(dateTime: DateTime): UsageSnapshot {
        if (mCache.get(dateTime.millis) != null) return mCache.get(dateTime.millis)
        val context = App.get()!!

        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // The window is the whole local calendar day of dateTime in its own zone: an input at
        // 14:00 gives midnight to the next midnight, which can be 23 or 25 hours across a DST
        // change.
        val start = org.joda.time.LocalDate(dateTime.millis, dateTime.chronology)
        val next = start.plusDays(1)

        val zone = dateTime.zone
        val startTime = start.toDateTimeAtStartOfDay(zone)

        val nextTime = next.toDateTimeAtStartOfDay(zone)

        val usageEvents =
            manager.queryEvents(startTime.toDate().time, nextTime.toDate().time)

        val usageEvent = UsageEvents.Event()
        val eventList = mutableListOf<AppUsageEvent>()
        while (usageEvents.getNextEvent(usageEvent)) {
            val event = AppUsageEvent()
            event.packageName = usageEvent.packageName
            event.className = usageEvent.className
            event.timeStamp = usageEvent.timeStamp
            event.eventType = usageEvent.eventType

            if (SDK_INT >= Build.VERSION_CODES.N_MR1) {
                event.shortcutId = usageEvent.shortcutId
            }

            if (SDK_INT >= Build.VERSION_CODES.P) {
                event.appStandbyBucket = usageEvent.appStandbyBucket
            }

            eventList.add(event)

        }

        // Events are inserted and then re-queried, so the totals are computed from what the
        // database holds for the window rather than from eventList directly.
        AppDatabase.getDatabase(context).usageEventDao()
            .insert(eventList)

        val saved = AppDatabase.getDatabase(context)
            .usageEventDao()
            .getEventsBetween(startTime.toDate().time, nextTime.toDate().time)

        // Sum the foreground time of each package by pairing foreground and background events
        val appUsageMap = mutableMapOf<String, Long>()
        // Starting at midnight with an empty lastApp credits a background event that arrives
        // before any foreground event from the day start, so an app backgrounded at 00:10 gets 10
        // minutes.
        var startTimeStamp: Long? = startTime.toDate().time
        var lastApp: String? = ""
        for (event in saved) {
            when (event.eventType) {
                UsageEvents.Event.MOVE_TO_FOREGROUND -> {
                    // A second foreground event with no background event in between overwrites the
                    // start, so the earlier open span is dropped.
                    startTimeStamp = event.timeStamp
                    lastApp = event.packageName
                }
                UsageEvents.Event.MOVE_TO_BACKGROUND -> {
                    // Credit goes only to the package that last came to the foreground; the reset
                    // below runs either way, so a mismatched pair adds nothing.
                    if (event.packageName == lastApp || lastApp == "") {
                        if (startTimeStamp != null) {
                            if (!appUsageMap.containsKey(event.packageName)) {
                                appUsageMap[event.packageName] = 0
                            }
                            appUsageMap[event.packageName] = appUsageMap.get(event.packageName)!! +
                                    (
                                            event.timeStamp - startTimeStamp
                                            )
                        }
                    }
                    startTimeStamp = null
                    lastApp = null
                }
            }
        }

        // An app still in the foreground at the end of a past day counts until the day ends
        if (startTimeStamp != null && lastApp != null && lastApp != "") {
            // Only days whose end has already passed get the open session added: foreground from
            // 23:00 on an earlier day adds 60 minutes, while an open session today is not counted.
            if (nextTime.toDate().time < System.currentTimeMillis()) {
                if (!appUsageMap.containsKey(lastApp)) {
                    appUsageMap[lastApp] = 0
                }
                appUsageMap[lastApp] = appUsageMap.get(lastApp)!! +
                        (
                                nextTime.toDate().time - startTimeStamp
                                )
            }
        }

        val packageManager = context.packageManager

        val entries = mutableListOf<AppEntry>()
        var total: Long = 0

        val selectedApps = mutableListOf<String>()

        // first() takes the current snapshot of the selected-app table instead of following later
        // changes.
        AppDatabase.getDatabase(App.get()!!).selectedAppDao()
            .getAll().first().forEach {
                selectedApps.add(it.packageName)
            }

        for (name in appUsageMap.keys) {
            try {
                // Integer division drops packages with less than one second of total use, for
                // example 999 ms gives 0.
                if (appUsageMap[name]!! / 1000 > 0) {
                    val info = packageManager.getPackageInfo(name, 0)

                    val pkg = info.applicationInfo.packageName

                    // The day total includes only selected packages, so unselected usage never
                    // reaches the snapshot or the stored day row.
                    if (selectedApps.contains(pkg)) {
                        total += appUsageMap[name]!!

                        val label = info.applicationInfo.loadLabel(packageManager).toString()
                        val icon = info.applicationInfo.loadIcon(packageManager)
                        val usage = appUsageMap[name]!!

                        val entry = AppEntry(
                            name,
                            label,
                            icon,
                            usage
                        )

                        entries.add(entry)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        if (entries.size > 1)
            entries.sortWith(UsageTimeComparator)

        val data = UsageSnapshot(total, entries)
        // The day row is written on every uncached fetch, even when the total is zero.
        val daily = AppUsageDay().apply {
            year = dateTime.year
            month = dateTime.monthOfYear
            day = dateTime.dayOfMonth

            this.time = total
        }

        AppDatabase.getDatabase(context).usageDayDao()
            .insert(
                daily
            )

        // Zero totals are not cached, so a day with no selected usage is recomputed on the next
        // call.
        if (total > 0)
            mCache.put(dateTime.millis, data)

        return data
    }

    /**
     * Emits a list pairing every installed application with whether its package is in the selected
     * table. The list is re-emitted whenever the selected-table flow emits, and the installed list
     * is read once per collection.
     */
    fun getAllInstalledPackage(): Flow<List<InstalledApp>> {
        val pm = App.get()!!.packageManager

        val installedApps = flow {
            emit(pm.getInstalledApplications(PackageManager.GET_META_DATA))
        }
        val selectedApps = AppDatabase.getDatabase(App.get()!!).selectedAppDao().getAll()

        return combineTransform(installedApps, selectedApps) { installed, selected ->
            val selectedPackages = mutableSetOf<String>()

            selected.forEach {
                selectedPackages.add(it.packageName)
            }

            val apps = mutableListOf<InstalledApp>()

            for (app in installed) {
                val isSelected = selectedPackages.contains(app.packageName)

                val installedApp = InstalledApp(
                    app,
                    isSelected
                )

                apps.add(installedApp)
            }

            emit(apps)
        }
    }

    /**
     * The month comes from the captured today value. Each database emission is re-emitted with
     * zero-time days removed.
     */
    fun getAppUsageOfMonth(): Flow<List<AppUsageDay>> {
        val dao = AppDatabase.getDatabase(App.get()!!).usageDayDao()

        val usageDays = dao.getDaysByYearMonth(today.year, today.monthValue)

        return flow {
            usageDays.collect {
                val list = mutableListOf<AppUsageDay>().apply {
                    addAll(it.filter { it.time > 0 })
                }

                emit(list)
            }
        }
    }

    /**
     * Converts the java.time date to a Joda DateTime and delegates to fetch, so it shares the same
     * cache and database writes.
     */
    suspend fun getUsageOfDate(date: LocalDate): UsageSnapshot = fetch(date.toJodaDateTime())
}
