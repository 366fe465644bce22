/*
 * Holds a single private string key used to tag bottom-info items.
 */
package taurus

private const val bottomInfoTag = "bottom_info"
