/*
 * Stand-in for the conference media engine's (OWT) IPC call record, which no registry serves: a
 * description of the call (service, method) for a dead-request handler.
 */
package owt.base.ipc;

public class IPCRequest {
    private final String desc;

    public IPCRequest(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
