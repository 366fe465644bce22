/*
 * Stand-in for the conference media engine's (OWT) network interface type, which no registry
 * serves; parse reads the engine's name for it (any case), Unknown for any other.
 */
package owt.base;

public enum NetworkType {
    Unknown, Wifi, Cellular, VPN, Any;

    public static NetworkType parse(String name) {
        if (name != null) {
            for (NetworkType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return Unknown;
    }
}
