package taurus;

/**
 * The type Cpu info.
 */
public class CpuInfo {
    /**
     * Gets cpu count.
     *
     * @return the cpu count
     */
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
