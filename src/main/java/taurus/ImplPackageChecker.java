package taurus;

public class ImplPackageChecker {

    private static final String IMPL_PACKAGE = "com.alibaba.taurus.security.impl.ep";

    /**
     * Compares the exact package name, so classes in subpackages return false, and null returns
     * false.
     */
    public static boolean isImplPackage(Object ep) {
        if (ep == null) {
            return false;
        }

        return IMPL_PACKAGE.equals(ep.getClass().getPackage().getName());
    }
}
