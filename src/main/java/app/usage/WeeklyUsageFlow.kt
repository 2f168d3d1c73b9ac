/*
 * Turns each value from source into a list of the stored daily usage rows for the current week up
 * to today, querying the database again on every emission. The source value itself is never read,
 * so it only serves as a trigger.
 */
package app.usage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import me.galdafen.reading.App
import me.galdafen.reading.data.AppDatabase

class WeeklyUsageFlow(private val source: Flow<Long>) {

    fun toFlow() = flow {
        source.collect {
            val week = mutableListOf<AppUsageDay>()
            val today = DataRepository.today

            // Days of the current week from Monday up to today
            val days = (0 until today.dayOfWeek.value).map { today.minusDays(it.toLong()) }

            days.forEach {
                val date = it.toJodaDateTime()

                val day = AppDatabase.getDatabase(App.get()!!)
                    .usageDayDao().getDay(date.year, date.monthOfYear, date.dayOfMonth)

                // Days with no stored row or a zero total are left out, so the list can be shorter
                // than days.
                if (day != null) {
                    if (day.time > 0) week.add(day)
                }
            }

            emit(week)
        }
    }

}
