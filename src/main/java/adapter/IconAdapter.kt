/*
 * Shows picked apps as a row of icons. setItems swaps in a whole new list and redraws every row.
 * Each row is inflated from item_icon with the activity's inflater, and its icon is loaded from
 * the package manager on every bind.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.usage.InstalledApp
import me.galdafen.reading.R

/**
 * The picked apps' icons in a row.
 */
class IconAdapter(private val activity: Activity) : RecyclerView.Adapter<IconAdapter.IconHolder>() {
    private var items: List<InstalledApp> = emptyList()

    class IconHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    fun setItems(items: List<InstalledApp>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The cast requires item_icon's root to be an ImageView, which then serves as the holder's
     * whole itemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        IconHolder(LayoutInflater.from(activity).inflate(R.layout.item_icon, parent, false) as ImageView)

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        holder.icon.setImageDrawable(items[position].info.loadIcon(activity.packageManager))
    }
}
