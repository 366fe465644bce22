/*
 * Pairs a package name with its PackageInfo in one value object. Both fields are final and set
 * only by the constructor, without null checks, so either may be null if the caller passes null.
 */
package taurus;

import android.content.pm.PackageInfo;

/**
 * Immutable object holding a package name and its PackageInfo.
 */
public class InstalledPackageInfo {

    /**
     * Package name of the installed package.
     */
    final public String packageName;

    /**
     * PackageInfo of the installed package.
     */
    final public PackageInfo packageInfo;

    /**
     * Constructs a new {@link InstalledPackageInfo} object.
     */
    public InstalledPackageInfo(final String packageName,
                                final PackageInfo packageInfo) {
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }

}
