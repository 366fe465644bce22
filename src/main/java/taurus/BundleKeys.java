/*
 * String keys for bundle info, business type, org id, bundle id, and dynamic extension and group
 * configuration, with no behavior.
 */
package taurus;

public class BundleKeys {

    /**
     * dynamic extensions configuration
     */
    public final static String DYNAMIC_GROUPS_KEY = "dynamic_groups";
    public final static String DYNAMIC_EXTENSIONS_KEY = "dynamic_extensions";

    public static final String BUNDLE_INFO_KEY = "dt_bundle_info";
    public static final String BIZ_TYPE_KEY = "biz_type";
    public final static String ORG_ID_KEY = "org_id";
    public final static String BUNDLE_ID_KEY = "bundle_id";
}
