/*
 * Part of the VoIP engine stand-in: holds the app bridge (BaseTeleBridge) that VoipCallManager
 * registers after the engine is initialized, for the engine's config reads and alarms.
 */
package taurus;

public final class AVBridgeRegistry {

    private static final AVBridgeRegistry INSTANCE = new AVBridgeRegistry();

    private volatile BaseTeleBridge bridge;

    private AVBridgeRegistry() {
    }

    public static AVBridgeRegistry getInstance() {
        return INSTANCE;
    }

    /** A later registration replaces the earlier bridge. */
    public void register(BaseTeleBridge bridge) {
        this.bridge = bridge;
    }

    public BaseTeleBridge getBridge() {
        return bridge;
    }
}
