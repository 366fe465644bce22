/*
 * Stand-in for the conference media engine's (OWT) network environment of a device, which no
 * registry serves: which kinds of network are up at once.
 */
package owt.base;

public enum NetworkEnv {
    Unknown, None, WifiOnly, CellularOnly, WifiAndCellular, VPN;

    public static boolean hasWifi(NetworkEnv env) {
        return env == WifiOnly || env == WifiAndCellular;
    }

    public static boolean hasCellular(NetworkEnv env) {
        return env == CellularOnly || env == WifiAndCellular;
    }
}
