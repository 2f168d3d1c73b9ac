/*
 * Saves one package name as a selected-app row through the database's selected-app DAO.
 */
package app.usage

import me.galdafen.reading.App
import me.galdafen.reading.data.AppDatabase

class InsertSelectedAppJob(
    private val packageName: String
) {
    suspend fun run() {
        val selectedApp = SelectedApp()
        selectedApp.packageName = packageName

        // App.instance must be set before run is called, or the !! throws.
        val db = AppDatabase.getDatabase(App.instance!!)
        db.selectedAppDao().insert(selectedApp)
    }
}
