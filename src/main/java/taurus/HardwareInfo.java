/*
 * Reads the hardware name from the first line of /proc/cpuinfo that starts with "Hardware", once
 * when the class loads. It keeps the text after the first colon and falls back to a fixed string
 * when the file cannot be read or no such line exists.
 */
package taurus;

import com.alibaba.doraemon.utils.IOUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class HardwareInfo {

    public static final String HARDWARE = readHardware();

    private static String readHardware() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    return line.split(":")[1];
                }
            }
        } catch (Throwable t) {
            // fall through to the default value
        } finally {
            IOUtils.close(reader);
        }
        return "NAN";
    }
}
