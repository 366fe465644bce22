/*
 * A request to install dynamic bundles: the names of the bundles to fetch and install together.
 */
package taurus;

import java.util.List;

public class DynamicBundleRequest {
    public List<String> bundleNames;
}
