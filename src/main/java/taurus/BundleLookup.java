/*
 * Finds the first BundlePackageInfo in the package holder's list that matches a class name or a
 * package name, returning null when the list is null or nothing matches.
 */
package taurus;

import java.util.List;
import java.util.Objects;

public class BundleLookup {
    /**
     * An info matches when any entry of its c list occurs anywhere in className, not only at its
     * start. Infos are tried in list order, so the first match wins.
     */
    public BundlePackageInfo findBundleByClassName(String className) {
        List<BundlePackageInfo> infoList = EntranceGuard.getInstance().getPackageNameHolder().getBundlePackageInfoList();
        if (infoList != null) {
            for (BundlePackageInfo info: infoList) {
                if (info.c != null) {
                    for (String prefix: info.c) {
                        if (className.contains(prefix)) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Entries of d are compared with Objects.equals, which is an exact match where two nulls count
     * as equal.
     */
    public BundlePackageInfo findBundleByPackageName(String packageName) {
        List<BundlePackageInfo> list = EntranceGuard.getInstance().getPackageNameHolder().getBundlePackageInfoList();
        if (list != null) {
            for (BundlePackageInfo b : list) {
                if (b.d != null) {
                    for (String pkg : b.d) {
                        if (Objects.equals(pkg, packageName)) {
                            return b;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The bundle with this id (a, or bundleId), or null. */
    public BundlePackageInfo findBundle(String bundleId) {
        List<BundlePackageInfo> list = EntranceGuard.getInstance().getPackageNameHolder().getBundlePackageInfoList();
        if (list != null && bundleId != null) {
            for (BundlePackageInfo b : list) {
                if (bundleId.equals(b.a) || bundleId.equals(b.bundleId)) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The bundle whose package list names this native library (such as "libfoo.so"), or null. */
    public BundlePackageInfo findByLibrary(String library) {
        List<BundlePackageInfo> list = EntranceGuard.getInstance().getPackageNameHolder().getBundlePackageInfoList();
        if (list != null && library != null) {
            for (BundlePackageInfo b : list) {
                if (b.d != null && b.d.contains(library)) {
                    return b;
                }
            }
        }
        return null;
    }
}
