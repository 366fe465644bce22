/*
 * Sealed root of the log event types. LogData2 extends it within this package.
 */
package taurus

sealed class LogEventBase
