/*
 * Pairs an installed app's info with whether the user picked it.
 */
package app.usage

import android.content.pm.ApplicationInfo

data class InstalledApp(
    val info: ApplicationInfo,
    val selected: Boolean
)
