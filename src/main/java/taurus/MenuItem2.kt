/*
 * The message menu entry (MenuAction) under the name some menu plugins give it.
 */
package taurus

typealias MenuItem2 = MenuAction
