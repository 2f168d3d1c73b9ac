/*
 * Combines the search query with the repository's installed-package flow and exposes the filtered
 * list as a StateFlow held in viewModelScope.
 */
package ui.appchooser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usage.DataRepository
import app.usage.InstalledApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import me.galdafen.reading.App

class AppChooserViewModel: ViewModel() {
    val query = MutableStateFlow("")

    val appList: StateFlow<List<InstalledApp>> = combine(
        query,
        DataRepository.getAllInstalledPackage()
    ) { query, list ->
        if (query.isEmpty()) {
            list
        } else {
            // The label match ignores case, so the query "map" keeps an app labelled "Maps".
            list.filter { it.info.loadLabel(App.instance!!.packageManager).contains(query, ignoreCase = true) }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(500, Long.MAX_VALUE), emptyList())
}
