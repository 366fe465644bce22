/*
 * Stand-in for the Ariver ProcessLock (outside mini-app container SDK): a lock over a lock file, shared by the
 * processes of the app.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class ProcessLock {
    private final File lockFile;
    private RandomAccessFile file;
    private FileLock lock;

    public ProcessLock(String lockFilePath) {
        this.lockFile = new File(lockFilePath);
    }

    /** Takes the lock, waiting for it; false when the lock file cannot be opened. */
    public synchronized boolean tryLock() {
        try {
            File parent = lockFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file = new RandomAccessFile(lockFile, "rw");
            lock = file.getChannel().lock();
            return true;
        } catch (IOException e) {
            unlock();
            return false;
        }
    }

    public synchronized void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
            // already released
        }
        lock = null;
        file = null;
    }
}
