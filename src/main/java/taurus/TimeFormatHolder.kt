/*
 * Shared hour and minute formatter, top-level and created once.
 */
package taurus

import java.text.SimpleDateFormat

val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")
