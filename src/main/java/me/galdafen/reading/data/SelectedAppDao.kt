/*
 * Reads picked apps as a Flow that emits again when the table changes. Inserts ignore packages
 * already present, and deletes go by package name.
 */
package me.galdafen.reading.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.usage.SelectedApp
import kotlinx.coroutines.flow.Flow

@Dao
interface SelectedAppDao {
    @Query("SELECT * FROM SelectedApp")
    fun getAll(): Flow<List<SelectedApp>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(app: SelectedApp)

    @Query("DELETE FROM SelectedApp WHERE packageName = :packageName")
    suspend fun deleteByPackageName(packageName: String)
}
