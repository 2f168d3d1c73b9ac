/*
 * A Room entity holding one row per picked package, keyed by package name.
 */
package app.usage

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A reading app that the user picked.
 */
@Entity
class SelectedApp {
    @PrimaryKey
    var packageName = ""
}
