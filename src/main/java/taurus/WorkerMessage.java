/*
 * One call from a mini app's worker to the native side: the bridge or module (apiName), the
 * method, the calling client (moduleName), the argument string and the id of the callback.
 */
package taurus;

public class WorkerMessage {
    public String apiName;
    public String methodName;
    public String moduleName;
    public String params;
    public String callbackId;
}
