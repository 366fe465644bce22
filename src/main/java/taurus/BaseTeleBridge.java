/*
 * What the VoIP engine asks of the app: switches and values of its remote config (function name
 * and key, with a default), and its alarm events. The app hands one in through AVBridgeRegistry
 * (TeleBridge) once the engine is initialized.
 */
package taurus;

import java.util.Map;

public abstract class BaseTeleBridge {

    public abstract boolean getBoolean(String functionName, String confKey, boolean defaultValue);

    public abstract String getString(String functionName, String confKey, String defaultValue);

    public abstract void trackEvent(String moduleName, int subType, String extend, Map<String, String> reasons);
}
