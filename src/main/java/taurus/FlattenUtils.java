/*
 * Whether DinamicX widget trees are rendered flattened (one drawn view for a whole subtree, whose
 * nodes then stand for their reference nodes). The video controllers count and match visible
 * videos only on that path. The DinamicX engine of this build (stubs/) draws every node as its
 * own view and builds no flattened trees, so flattening is off.
 */
package taurus;

public final class FlattenUtils {

    private FlattenUtils() {
    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * @param flattenConfig the flattening settings of one render (DXRuntimeContext.C())
     */
    public static boolean isFlattenEnabled(Object flattenConfig) {
        return isEnabled() && flattenConfig != null;
    }
}
