/*
 * Holds the live list log tag, private to this file.
 */
package taurus

private const val logTag = "live_list_model"
