/*
 * Receives a clicked ClickItem and returns a boolean result to the caller.
 */
package taurus;

public interface ItemClickListener {

    boolean onClick(ClickItem item);
}
