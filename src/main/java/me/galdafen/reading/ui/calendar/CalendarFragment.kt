/*
 * Builds the calendar screen by creating a CalendarViewModel tied to this fragment, inflating the
 * view binding and attaching a CalendarAdapter to the dayDetail list. While the view is at least
 * STARTED, four coroutines collect the view model's reading time, items, selected date and app
 * items, and push each value into the binding or the adapter. Taps in the adapter flow back to the
 * view model through onDateChanged. The binding is assigned before these coroutines are launched,
 * because every collector dereferences it with !!.
 */
package me.galdafen.reading.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import calendar.CalendarAdapter
import calendar.CalendarViewModel
import java.time.LocalDate
import kotlinx.coroutines.launch
import me.galdafen.reading.R
import me.galdafen.reading.databinding.FragmentCalendarBinding
import me.galdafen.reading.util.formatReadingTime

class CalendarFragment : Fragment() {
    /**
     * Nullable because it exists only after onCreateView inflates it.
     */
    private var binding: FragmentCalendarBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewModel
        val customViewModelFactory =
            SavedStateViewModelFactory(activity?.application, this)
        // The factory receives this fragment as the saved-state owner, so the view model is scoped
        // to this fragment and can restore its state.
        val viewModel =
            ViewModelProvider(this, customViewModelFactory)[CalendarViewModel::class.java]

        this.binding = FragmentCalendarBinding.inflate(inflater, container, false)
        val root: View = binding!!.root

        // Seeded with the current selected date; each date picked in the adapter is passed to
        // onDateChanged.
        val calendarAdapter =
            CalendarAdapter({ viewModel.onDateChanged(it) }, viewModel.selectedDate.value)

        // DayDetail
        binding!!.dayDetail.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding!!.dayDetail.adapter = calendarAdapter

        lifecycleScope.launch {
            // Stops the collectors when the view drops below STARTED and launches them again when
            // it restarts.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.readingTime.collect {
                        binding!!.readingTime.text = it.formatReadingTime(requireContext())
                    }
                }
                launch {
                    viewModel.items.collect { items ->
                        calendarAdapter.setItems(items)
                    }
                }
                launch {
                    viewModel.selectedDate.collect { date ->
                        binding!!.selectedDate.text = resources.getString(
                            R.string.calendar_date_title,
                            date.monthValue,
                            date.dayOfMonth
                        )
                    }
                }
                launch {
                    // For example, if the adapter holds two dates and items map to those same two
                    // dates, nothing is cleared or redrawn.
                    viewModel.appItems.collect { items ->
                        // Only rebuild the marked dates when they differ from the adapter's current ones
                        if (items.any { !calendarAdapter.dates.contains(LocalDate.of(it.year, it.month, it.day)) } || items.size != calendarAdapter.dates.size) {
                            // reset
                            calendarAdapter.dates.clear()
                            // LocalDate.of throws DateTimeException for an invalid year, month or
                            // day combination.
                            items.forEach {
                                calendarAdapter.dates.add(
                                    LocalDate.of(
                                        it.year,
                                        it.month,
                                        it.day
                                    )
                                )
                            }
                            // The safe calls skip the redraw when no holder or calendar view
                            // exists yet.
                            calendarAdapter.calendarHolder?.calendarView?.notifyCalendarChanged()
                        }
                    }
                }
            }
        }

        return root
    }
}
