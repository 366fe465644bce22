/*
 * Plain data holder: a section name and its list of PortalEntry items.
 */
package taurus;

import java.util.List;

public class PortalSection {

    public String name;

    public List<PortalEntry> items;
}
