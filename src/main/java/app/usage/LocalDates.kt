package app.usage

import java.time.LocalDate
import org.joda.time.DateTime

/**
 * The start of this day in the default time zone.
 */
fun LocalDate.toJodaDateTime(): DateTime =
    org.joda.time.LocalDate(year, monthValue, dayOfMonth).toDateTimeAtStartOfDay()
