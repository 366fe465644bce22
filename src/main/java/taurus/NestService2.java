/*
 * Token-keyed service facade that invokes a business call, synchronously or not, with string data.
 * It registers a report callback under a bridge name, returning a long handle that is later passed
 * to unregister. It also answers permission, support, availability and installation queries.
 */
package taurus;

public interface NestService2 {
    String invoke(String token, String bizCode, boolean isSync, String data);

    long register(String token, String bridgeName, ReportCallback2 callback, boolean withData);

    void unregister(long pluginHandle);

    boolean hasPermission(String token, String permission);

    boolean isSupported(String token, String feature);

    boolean isAvailable(String token, String feature);

    boolean isInstalled(String token, String version);
}
