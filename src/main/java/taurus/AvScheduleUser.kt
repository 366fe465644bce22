/*
 * Open base for a participant on a schedule row; it holds no data.
 */
package taurus

open class AvScheduleUser
