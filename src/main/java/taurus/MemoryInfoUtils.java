/*
 * Reads the VmSize line from /proc/<pid>/status and returns it in megabytes, with 0 standing for
 * any failure or a missing line.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.image.utils.Closeables;
import com.alibaba.doraemon.utils.MemoryUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MemoryInfoUtils extends MemoryUtil {

    /**
     * Returns the amount of allocated virtual memory (VSS) for the current process,
     * converted to MB. Returns zero if it cannot be determined.
     */
    public static long currentVmSizeMb() {
        return processVmSizeMb(android.os.Process.myPid());
    }

    /**
     * Read information about a process from /proc and extract the Vm size field.
     * Returns VmSize in Mb of the provided process id, or 0 if it cannot be determined.
     */
    public static long processVmSizeMb(int pid) {
        BufferedReader reader = null;
        try {
            File path = new File("/proc/" + pid + "/status");
            reader = new BufferedReader(new FileReader(path));
            String task;
            while ((task = reader.readLine()) != null) {
                // Only a VmSize line given in kB is used; other lines and units are skipped.
                if (!TextUtils.isEmpty(task) && task.startsWith("VmSize")) {
                    if (task.contains("kB")) {
                        String[] fields = task.split("\\s+");
                        if (fields.length > 1) {
                            // fields[1] is the size in kB.
                            return (Long.parseLong(fields[1]) >> 10);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // An unreadable file or a non-numeric size field returns 0.
            return 0;
        } finally {
            Closeables.closeQuietly(reader);
        }
        return 0;
    }

}
