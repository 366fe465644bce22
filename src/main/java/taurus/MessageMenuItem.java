/*
 * An entry of the message long-press menu, bound to a MessageMenuData (see MenuItem4).
 */
package taurus;

public abstract class MessageMenuItem extends MenuItem4 {
}
