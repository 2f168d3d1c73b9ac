/*
 * Builds a searchable app list screen: the inflated layout's children are bundled into a binding,
 * the view model's app list feeds a RecyclerView adapter, and each search edit is pushed into the
 * view model's query flow. System back is intercepted once per view to run a month refresh job in
 * the background, showing progress until the job reports completion and only then navigating up.
 */
package me.galdafen.reading.ui.appchooser

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.FragmentAppChooserBinding
import ui.appchooser.AppChooserViewModel
import ui.appchooser.AppListAdapter
import ui.appchooser.SearchEditorActionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import listener.BackButtonClickListener
import me.galdafen.reading.R
import progress.HideProgressRunnable
import progress.ShowProgressRunnable
import app.usage.RefreshThisMonthJob

class AppChooserFragment : Fragment() {
    private var binding: FragmentAppChooserBinding? = null

    class BackPressCallback(
        private val lifecycleScope: LifecycleCoroutineScope,
        private val navController: NavController,
        private val progressBar: ContentLoadingProgressBar,
    ) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // One refresh per screen: a further press goes to the navigation's own back.
            isEnabled = false
            // Shows progress while this month's data refreshes, then navigates back
            lifecycleScope.launch {
                // The job receives this flow and is the only writer shown, so navigation waits
                // until it sets the value to false.
                val refreshing = MutableStateFlow(true)
                // A separate scope on the IO dispatcher means the job is not cancelled with the
                // fragment's lifecycleScope, and the SupervisorJob keeps a failure from cancelling
                // siblings in that scope.
                val jobScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
                jobScope.launch {
                    RefreshThisMonthJob(refreshing).run()
                }
                // Collecting a StateFlow never completes, so this coroutine stays suspended until
                // lifecycleScope is cancelled; the initial true is seen at once and shows
                // progress.
                refreshing.collect {
                    if (it) {
                        progressBar.post(ShowProgressRunnable(progressBar))
                    } else {
                        progressBar.post(HideProgressRunnable(progressBar))
                        // Runs on each false value observed, so navigation happens after the hide
                        // is queued.
                        navController.navigateUp()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model, and its query and list, survive
        // configuration changes.
        val appChooserViewModel = ViewModelProvider(this)[AppChooserViewModel::class.java]
        val view = inflater.inflate(R.layout.fragment_app_chooser, container, false)

        // Looks up a required child view, failing with its resource name when it is absent
        fun <T : View> requireChild(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val appListView = requireChild<RecyclerView>(R.id.app_list_view)
        val back = requireChild<ImageView>(R.id.back)
        val progressBar = requireChild<ContentLoadingProgressBar>(R.id.progress_bar)
        val search = requireChild<AppCompatEditText>(R.id.search)
        // The root view must be a LinearLayoutCompat; any other root type throws
        // ClassCastException here.
        binding = FragmentAppChooserBinding(
            view as LinearLayoutCompat,
            appListView,
            back,
            progressBar,
            search
        )
        back.setOnClickListener(BackButtonClickListener(this))
        val appListAdapter = AppListAdapter(appChooserViewModel)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        appListView.layoutManager = layoutManager
        appListView.adapter = appListAdapter

        // Launched in the fragment's scope but gated on the view's lifecycle, so collection stops
        // on view destruction and restarts with the latest list each time the view is started
        // again.
        lifecycleScope.launch {
            // Ensure this coroutine only collects while the fragment is started
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Launch a child coroutine for the collector
                launch {
                    appChooserViewModel.appList.collect {
                        appListAdapter.submitList(it)
                    }
                }
            }
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // emit suspends, so it needs a coroutine; every change sends the whole current
                // text, and a null text sends nothing.
                lifecycleScope.launch {
                    text?.let {
                        appChooserViewModel.query.emit(it.toString())
                    }
                }
            }

            override fun afterTextChanged(text: Editable?) {

            }

        })
        search.setOnEditorActionListener(SearchEditorActionListener(this))
        val onBackDispatcher = requireActivity().onBackPressedDispatcher
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and a
        // fresh, enabled one is added with each new view.
        onBackDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback(lifecycleScope, findNavController(), progressBar)
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }
}
