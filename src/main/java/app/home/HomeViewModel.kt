/*
 * Exposes usage summaries for today, the week, the month and the year, plus a total time and the
 * selected installed apps, as StateFlows. Each source flow is converted with toUsageStats or a
 * filter, then shared in viewModelScope. Sharing stops 500 ms after the last collector leaves, so
 * a quick resubscription reuses the running source. Date and time arguments are read once, when
 * the view model is built.
 */
package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.stats.toUsageStats
import app.usage.AppUsageYearCollector
import app.usage.DataRepository
import app.usage.InstalledApp
import app.usage.WeeklyUsageFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import me.galdafen.reading.App
import me.galdafen.reading.data.AppDatabase

class HomeViewModel : ViewModel() {
    /**
     * Collectors see an all-zero UsageStats until the query first emits; App.instance must be
     * non-null at construction or this throws.
     */
    val dayStats = AppDatabase.getDatabase(App.instance!!).usageDayDao()
        .getDaysOnDate(DataRepository.today.year, DataRepository.today.monthValue, DataRepository.today.dayOfMonth)
        .transform {
            emit(it.toUsageStats)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), UsageStats(0, 0L, 0L))

    /**
     * flowOn moves only the weekly source upstream onto the IO dispatcher; the conversion below
     * runs in viewModelScope's context.
     */
    val weekStats = WeeklyUsageFlow(DataRepository.nowMillis).toFlow().flowOn(Dispatchers.IO)
        .transform {
            emit(it.toUsageStats)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), UsageStats(0, 0L, 0L))

    val monthStats = DataRepository.getAppUsageOfMonth()
        .transform {
            emit(it.toUsageStats)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), UsageStats(0, 0L, 0L))

    val yearStats = AppUsageYearCollector(
        AppDatabase.getDatabase(App.instance!!).usageDayDao()
            .getDaysByYear(DataRepository.today.year)
    )
        .transform { emit(it.toUsageStats) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), UsageStats(0, 0L, 0L))

    val totalTime = AppDatabase.getDatabase(App.instance!!).usageDayDao().totalTime
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), 0L)

    val selectedApps = DataRepository.getAllInstalledPackage()
        .transform {
            // Keeps only apps whose selected flag is true, in their original order.
            emit(it.filter(InstalledApp::selected))
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), emptyList())
}
