/*
 * One bundle (business module) in the package list that the entrance guard keeps: its id, the class
 * name prefixes and the package names that belong to it, and its name and vendor. Stack and crash
 * analysis use it to tell which bundle a frame or a crash comes from. The list data carries the id,
 * prefixes and package names under the short keys a, c and d.
 */
package taurus;

import java.io.Serializable;
import java.util.List;

public class BundlePackageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The bundle id. */
    public String a;
    /** Class name prefixes of the bundle's code. */
    public List<String> c;
    /** Package names of the bundle. */
    public List<String> d;

    public String bundleId;
    public String name;
    public String packageName;
    public String vendor;
}
