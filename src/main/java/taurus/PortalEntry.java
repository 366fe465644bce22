/*
 * Plain data holder whose only field is a public name.
 */
package taurus;

public class PortalEntry {

    public String name;
}
