/*
 * Lists installed apps with an icon, a label and a checkbox for whether each is picked. A tap
 * never changes the row itself: it launches an insert or remove job on the IO dispatcher in the
 * view model's scope, and the checkbox turns over only when a new list arrives. DiffUtil matches
 * rows by package name and rebinds those whose info or picked flag changed.
 */
package ui.appchooser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.usage.InsertSelectedAppJob
import app.usage.InstalledApp
import app.usage.RemoveSelectedAppJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.galdafen.reading.R

/**
 * A row per installed app; tapping it picks or unpicks the app, and the list follows the database.
 */
class AppListAdapter(private val viewModel: AppChooserViewModel) :
    ListAdapter<InstalledApp, AppListAdapter.AppHolder>(Diff) {

    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val label: TextView = view.findViewById(R.id.label)
        val selected: CheckBox = view.findViewById(R.id.selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        val app = getItem(position)
        val pm = holder.itemView.context.packageManager
        // Icon and label are loaded from the package manager on every bind.
        holder.icon.setImageDrawable(app.info.loadIcon(pm))
        holder.label.text = app.info.loadLabel(pm)
        holder.selected.isChecked = app.selected
        // The listener captures the app as it was bound, so a tap toggles from the state the row
        // shows.
        holder.itemView.setOnClickListener {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                if (app.selected) {
                    RemoveSelectedAppJob(app.info.packageName).run()
                } else {
                    InsertSelectedAppJob(app.info.packageName).run()
                }
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<InstalledApp>() {
        /**
         * Same package means same row, so a pick or unpick rebinds the row in place instead of
         * moving it.
         */
        override fun areItemsTheSame(a: InstalledApp, b: InstalledApp) = a.info.packageName == b.info.packageName
        /**
         * Data class equality compares info and selected, so a change in either rebinds the row.
         */
        override fun areContentsTheSame(a: InstalledApp, b: InstalledApp) = a == b
    }
}
