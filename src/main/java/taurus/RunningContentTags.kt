/*
 * Declares a string constant that is private to this file.
 */
package taurus

private const val runningContentTag = "fragment_mozi_running_content"
