/*
 * Row contract for the calendar list: an id and a view type.
 */
package calendar

internal interface ListItem<T> {
    val stableId: T
    val viewType: Int
}
