/*
 * Specializes RemoteStreamProxy for viewport streams. It reads the delegate's id once at
 * construction and keeps it, retrying lazily only if that first read returned null. Region lists
 * are fetched from the delegate on every call. The constructor's id argument goes to the
 * superclass, while getId here reports the delegate's own id.
 */
package taurus;

import java.util.List;

import owt.base.Stream;
import owt.base.ipc.IPCContext;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class CachedRemoteStream extends RemoteStreamProxy implements ViewportStream {

    private ViewportStream delegate;
    private String cachedId;

    public CachedRemoteStream(OwtClientRemoteProxy proxy, IPCContext context, OwtClientRemote remote,
            ViewportStream stream, String id, String origin, String originId,
            Stream.StreamSourceInfo source, StreamCapabilities.CapabilityLimits capabilities) {
        super(proxy, context, remote, stream, id, origin, originId, source, capabilities);
        this.delegate = stream;
        this.cachedId = this.delegate.getId();
    }

    @Override
    public String getId() {
        if (this.cachedId == null) {
            this.cachedId = delegate.getId();
        }
        return this.cachedId;
    }

    @Override
    public List<ViewportStream.RegionInfo> getRegions() {
        return this.delegate.getRegions();
    }

}
