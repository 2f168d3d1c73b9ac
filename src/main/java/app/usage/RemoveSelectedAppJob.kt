/*
 * Deletes the selected-app entry for a package name through the selected-app DAO and needs
 * App.instance set.
 */
package app.usage

import me.galdafen.reading.App
import me.galdafen.reading.data.AppDatabase

class RemoveSelectedAppJob(
    private val packageName: String
) {
    suspend fun run() {
        val db = AppDatabase.getDatabase(App.instance!!)
        db.selectedAppDao().deleteByPackageName(packageName)
    }
}
