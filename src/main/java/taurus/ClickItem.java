/*
 * Mutable holder of display and link strings for one item, handed to ItemClickListener.onClick.
 */
package taurus;

public class ClickItem {

    public String label;

    public String badge;

    public String targetUrl;

    public String iconUrl;

    public String extra;

    public String subtitle;

}
