/*
 * Plain holder for one bridge call's module, api, method, callback id and raw params string.
 */
package taurus;

public class BridgeRequest {
    public String moduleName;
    public String apiName;
    public String methodName;
    public String callbackId;
    public String params;
}
