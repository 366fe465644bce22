/*
 * Folder entry whose equality and hash depend only on id, so folders with the same id match.
 */
package com.alibaba.taurus.disk.interfaze.model

class DiskFolder : BaseDiskItem() {

    override fun equals(other: Any?): Boolean {
        return other is DiskFolder && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
