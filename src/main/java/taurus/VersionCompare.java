/*
 * Compares dotted version strings field by field as integers. It returns 1 when the first version
 * is greater, -1 when it is smaller, 0 when they are equal, and -2 for empty or non-numeric input.
 */
package taurus;

import android.text.TextUtils;

public class VersionCompare {

    /**
     * 比较两个版本号大小，对齐版本号长度。
     * 1. 长度较大的版本字段值均为0时，处理较小位数版本号使用0填充，2.0.0.0.0会等于2.0。
     * 2. 字段值之间以点号分割，每个字段必须为有效整数，否则返回-2。
     */
    public static int compareVersions(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -2;
        }

        // The arrays are named crosswise: version1Array holds the fields of version2 and
        // version2Array those of version1. The comparison below accounts for this, so a greater
        // version1 still yields 1.
        String[] version1Array = version2.split("\\.");
        String[] version2Array = version1.split("\\.");

        // The shorter array is padded with "0", so "2.0.0.0.0" and "2.0" line up field by field
        // and end equal.
        if (version1Array.length < version2Array.length) {
            String[] newversion1Array = new String[version2Array.length];
            System.arraycopy(version1Array, 0, newversion1Array, 0, version1Array.length);
            for (int i = version1Array.length; i < version2Array.length; i++) {
                newversion1Array[i] = "0";
            }
            version1Array = newversion1Array;
        } else if (version1Array.length > version2Array.length) {
            String[] newversion2Array = new String[version1Array.length];
            System.arraycopy(version2Array, 0, newversion2Array, 0, version2Array.length);
            for (int i = version2Array.length; i < version1Array.length; i++) {
                newversion2Array[i] = "0";
            }
            version2Array = newversion2Array;
        }

        try {
            for (int i = 0; i < version2Array.length; i++) {
                // Empty inner fields, as in "1..2", count as 0. Java's split already drops
                // trailing empty fields, so "1." is just "1".
                if (TextUtils.isEmpty(version2Array[i])) {
                    version2Array[i] = "0";
                }
                if (TextUtils.isEmpty(version1Array[i])) {
                    version1Array[i] = "0";
                }

                int i1 = Integer.valueOf(version2Array[i]);
                int i2 = Integer.valueOf(version1Array[i]);

                // For example, with version1 "1.10" and version2 "1.9", i1 is 10 and i2 is 9, so 1
                // is returned at the second field.
                if (i2 < i1) {
                    return 1;
                } else if (i2 > i1) {
                    return -1;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -2;
        }
        return 0;
    }
}
