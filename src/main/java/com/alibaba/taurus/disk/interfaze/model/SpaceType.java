/*
 * Kind of a cloud-disk space: a business space or the disk space itself.
 */
package com.alibaba.taurus.disk.interfaze.model;

public enum SpaceType {
    BIZ,
    DISK,
}
