/*
 * Contract for types that expose an int through valueOf.
 */
package taurus;

public  interface IntValued {
    public int valueOf();
}
