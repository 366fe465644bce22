/*
 * Heap dumper for the stripped dumps that ManualHeapDumper.forkStripDumpAsync takes: it writes the
 * dump through ForkHeapDumper's fork-and-wait path with ForkHeapDumper.isStrip set for the time of
 * the dump, so that the dump and its report are marked as stripped, and clears the flag again after.
 */
package com.alibaba.dingtalk.javaoom.hprof

class ForkStripHeapDumper : AbsHeapDumper() {

    override fun dump(path: String): Boolean {
        ForkHeapDumper.isStrip = true
        try {
            return ForkHeapDumper.dump(path)
        } finally {
            ForkHeapDumper.isStrip = false
        }
    }
}
