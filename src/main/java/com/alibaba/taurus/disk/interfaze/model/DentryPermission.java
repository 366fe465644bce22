/*
 * A permission the signed-in user holds on a cloud-disk entry, as the disk service lists them.
 */
package com.alibaba.taurus.disk.interfaze.model;

public enum DentryPermission {
    DOWNLOAD,
}
