/*
 * Stand-in for the conference media engine's (OWT) ICE candidate type, which no registry serves;
 * parse reads the candidate type name (any case; "local" is Host), Unknown for any other.
 */
package owt.base;

public enum PortType {
    Unknown, Host, Srflx, Prflx, Relay;

    public static PortType parse(String name) {
        if (name != null) {
            if ("local".equalsIgnoreCase(name.trim())) {
                return Host;
            }
            for (PortType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return Unknown;
    }
}
