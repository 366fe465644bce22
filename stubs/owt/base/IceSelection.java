/*
 * Stand-in for the conference media engine's (OWT) selected ICE path, which no registry serves:
 * the network type and candidate type of the connection in use.
 */
package owt.base;

public class IceSelection {
    public final NetworkType networkType;
    public final PortType portType;

    public IceSelection(NetworkType networkType, PortType portType) {
        this.networkType = networkType;
        this.portType = portType;
    }
}
