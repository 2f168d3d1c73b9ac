/*
 * A Room entity keyed on package, time stamp and event type together, so there is at most one row
 * per package, instant and type.
 */
package app.usage

import androidx.room.Entity

/**
 * A stored copy of one of Android's usage events.
 */
@Entity(primaryKeys = ["packageName", "timeStamp", "eventType"])
class AppUsageEvent {
    var packageName = ""
    var className: String? = null
    var timeStamp = 0L
    var eventType = 0
    var shortcutId: String? = null
    var appStandbyBucket = 0
}
