package app.usage

import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow

class RefreshThisMonthJob(
    private val refreshing: MutableStateFlow<Boolean>
) {
    suspend fun run() {
        val thisMonth = LocalDate.now().dayOfMonth

        // dayOfMonth steps back to the 1st: on the 5th, this loads the 5th down to the 1st.
        repeat (thisMonth) {
            val today = LocalDate.now().minusDays(it.toLong())
            DataRepository.getUsageOfDate(today)
        }

        DataRepository.nowMillis.value = System.currentTimeMillis()
        refreshing.value = false
    }
}
