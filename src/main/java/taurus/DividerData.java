/*
 * Empty data type for dividers, whose bind fills only the style.
 */
package taurus;

public class DividerData {
}
