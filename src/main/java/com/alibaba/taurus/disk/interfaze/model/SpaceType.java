/*
 * Kind of a cloud-disk space: a business space, the disk space itself, or a file on the IM file
 * server (a media id) that is copied into a space.
 */
package com.alibaba.taurus.disk.interfaze.model;

public enum SpaceType {
    BIZ,
    DISK,
    FILE_SERVER,
}
