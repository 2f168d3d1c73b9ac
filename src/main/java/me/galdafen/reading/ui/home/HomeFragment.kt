/*
 * Builds the home screen: a date header, a ring chart of today's reading time against a whole day,
 * reading totals for the week, month, year and all time, and a row of selected app icons. Views
 * are bound once in onCreateView and captured in locals. A single coroutine, active only while the
 * view lifecycle is at least STARTED, starts one child collector per view model flow, and each
 * collector rewrites its own views on every emission. The binding is cleared in onDestroyView.
 */
package me.galdafen.reading.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import kotlinx.coroutines.launch
import adapter.IconAdapter
import app.home.HomeViewModel
import me.galdafen.reading.R
import me.galdafen.reading.databinding.FragmentHomeBinding
import me.galdafen.reading.util.formatTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class HomeFragment : Fragment() {

    private var binding: FragmentHomeBinding? = null

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the fragment rather than its view, so the same view model and its flows
        // survive view recreation.
        val viewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root = binding!!.root
        val date = binding!!.date
        val current = Calendar.getInstance().time
        // Date pattern comes from a string resource; the time is read once, so the header is not
        // refreshed while the view stays alive.
        date.text = SimpleDateFormat(resources.getString(R.string.home_date))
            .format(current)
        val pieChart = binding!!.pieChart
        pieChart.description.isEnabled = false
        pieChart.setRotationEnabled(false)
        pieChart.isHighlightPerTapEnabled = false
        // Zero removes the translucent band drawn around the hole.
        pieChart.setTransparentCircleRadius(0F)
        pieChart.legend.isEnabled = false
        // Percent of the chart radius, leaving a thin ring.
        pieChart.holeRadius = 80F
        // Starts the ring empty so it has data to draw before the first dayStats emission.
        pieChart.data = createPieData(0F)
        pieChart.invalidate()
        val iconList = binding!!.iconList

        val adapter = IconAdapter(requireActivity())
        // Icons are laid out in a single horizontal row.
        iconList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        iconList.adapter = adapter
        binding!!.addReadingApps.setOnClickListener {
            findNavController().navigate(R.id.navigation_apps)
        }
        val time = binding!!.timeOfToday
        val allTime = binding!!.longestTime
        val weekAverage = binding!!.averageTimeOfWeek
        val weekTime = binding!!.totalReadingTimeOfWeek
        val readingDaysOfWeek = binding!!.readingDaysOfWeek
        val yearDays = binding!!.totalReadingDaysOfYear
        val monthAverage = binding!!.averageTimeOfMonth
        val monthDays = binding!!.monthTotalDays
        lifecycleScope.launch {
            // Collection is cancelled when the view falls below STARTED and restarted when it
            // returns, so hidden views get no updates.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine because collect suspends until cancelled;
                // sequential collects would block every flow after the first.
                launch {
                    viewModel.dayStats.collect {
                        time.text = formatTime(it.time, requireContext())
                        val data = createPieData(it.time.toFloat())
                        pieChart.data = data
                        pieChart.invalidate()
                    }
                }

                launch {
                    viewModel.weekStats.collect {
                        readingDaysOfWeek.text =
                            resources.getString(R.string.read_days_of_week, it.count)
                        weekTime.text = formatTime(it.time, requireContext())
                        weekAverage.text = formatTime(it.averageTime, requireContext())
                    }
                }

                launch {
                    viewModel.monthStats
                        .collect {
                            //本月读书天数
                            monthDays.text = resources.getString(R.string.days, it.count)
                            //本月读书平均时长
                            monthAverage.text = formatTime(it.averageTime, requireContext())
                        }
                }

                launch {
                    viewModel.yearStats.collect {
                        //今年读书天数
                        yearDays.text = resources.getString(R.string.days, it.count)
                    }
                }

                launch {
                    viewModel.totalTime.collect {
                        //历史阅读时长
                        if (it != null) allTime.text = formatTime(it, requireContext())
                    }
                }

                launch {
                    viewModel.selectedApps.collect {
                        // With no selected apps the list is hidden and the add button shown
                        // instead, so only one of the two is visible.
                        if (it.isNotEmpty()) {
                            iconList.visibility = View.VISIBLE
                            binding!!.addReadingApps.visibility = View.GONE
                            // Items are replaced only when the list is non-empty; on empty the
                            // adapter keeps its old items but stays hidden.
                            adapter.setItems(it)
                        } else {
                            iconList.visibility = View.GONE
                            binding!!.addReadingApps.visibility = View.VISIBLE
                        }
                    }

                }
            }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed view hierarchy; binding!! after this point throws.
        binding = null
    }

    /**
     * Two slices, today's time and the rest of a day, add up to one day of milliseconds. For a
     * time of 3,600,000 (one hour) the second slice is 82,800,000, so today's share is 1/24 of the
     * ring.
     */
    fun createPieData(time: Float): PieData {
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(time))
        entries.add(PieEntry((TimeUnit.DAYS.toMillis(1) - time)))
        val pieDataSet = PieDataSet(entries, "")
        val colors = ArrayList<Int>()
        // Colors are applied by entry index, so today's slice uses accent and the remainder uses
        // accent_background.
        colors.add(resources.getColor(R.color.accent, null))
        colors.add(resources.getColor(R.color.accent_background, null))
        for (color in ColorTemplate.JOYFUL_COLORS) {
            colors.add(color)
        }
        pieDataSet.colors = colors
        // Slice values are not drawn as labels; the time is shown as text elsewhere.
        pieDataSet.setDrawValues(false)

        return PieData(pieDataSet)
    }

}
