/*
 * Events of the disk pages' local data: a PageListener is told when that data is to be cleaned up
 * (DiskDirectories.cleanupCallback empties the space roots then).
 */
package taurus

object PageEvents {

    interface PageListener {
        fun onCleanup()
    }
}
