/*
 * Holds the selected calendar date and turns it into screen data. The date starts from saved state
 * or today, and every change is written back; onDateChanged pushes new dates in. Each date drives
 * readingTime and items, which both load that day's usage on the IO dispatcher. appItems shares
 * the month's app usage while the screen is subscribed.
 */
package calendar

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usage.AppEntry
import app.usage.DataRepository
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import me.galdafen.reading.R

class CalendarViewModel(private val state: SavedStateHandle) : ViewModel() {

    /**
     * The key "selected-date" must match the one written in init, or a restored model starts at
     * today.
     */
    internal val selectedDate = MutableStateFlow(
        state.get<LocalDate>("selected-date") ?: LocalDate.now()
    )

    init {
        // Save the selected date to restore state later if needed
        viewModelScope.launch {
            selectedDate.collect { date -> state["selected-date"] = date }
        }
    }

    // Reading time of the selected date
    internal val readingTime = flow {
        selectedDate.collect { emit(DataRepository.getUsageOfDate(it).totalTime) }
    }.flowOn(Dispatchers.IO)

    /**
     * The upstream stays alive 500 ms after the last subscriber leaves, so a quick resubscribe
     * reuses it; the list is empty until the first value arrives.
     */
    internal val appItems = DataRepository.getAppUsageOfMonth().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(500),
        initialValue = emptyList(),
    )

    internal val items = flow {
        // Each emitted date rebuilds the whole list, and this collect keeps running for the flow's
        // lifetime.
        selectedDate.collect { date ->
            val usage = DataRepository.getUsageOfDate(date)
            val items = mutableListOf<ListItem<*>>()
            // Spacer and calendar come first, then the apps or an empty state
            items.add(SpacerItem())
            items.add(CalendarItem())
            if (usage.usages.isNotEmpty()) {
                usage.usages.forEach { appItem -> items.add(AppItem(appItem)) }
            } else {
                items.add(EmptyStateItem(date))
            }
            emit(items)
        }
    }.flowOn(Dispatchers.IO).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(500),
        initialValue = emptyList(),
    )

    fun onDateChanged(date: LocalDate) {
        // Emitting the new date reloads the items for it
        viewModelScope.launch {
            // MutableStateFlow skips a value equal to the current one, so picking the same day
            // emits nothing.
            selectedDate.emit(date)
        }
    }

    private class CalendarItem : ListItem<Long> {
        /**
         * This is read anew on every access, so the id changes each time it is read.
         */
        override val stableId get() = System.currentTimeMillis()
        override val viewType = 1
    }

    private class SpacerItem : ListItem<Long> {
        override val stableId = 0L
        override val viewType = 0
    }

    private class AppItem(val appItem: AppEntry) : ListItem<AppEntry> {
        override val stableId get() = appItem
        override val viewType = -1
    }

    private class EmptyStateItem(val date: LocalDate) : ListItem<Int> {
        /**
         * Dates after today pick the future message; today and earlier dates pick the past one.
         */
        override val stableId: Int
            get() = if (date.isAfter(LocalDate.now())) {
                R.string.empty_future
            } else {
                R.string.empty_past
            }
        override val viewType = 3
    }

}
