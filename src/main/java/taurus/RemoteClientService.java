/*
 * Calls the remote side can make back into the client: setting credentials, sending events and
 * codes, registering and attaching streams, and looking up gray flags and values by key, plus
 * reset, clear and close.
 */
package taurus;

import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;
import owt.base.OwtClientConfig;
import owt.base.OwtSessionConfig;
import owt.base.Stream;
import owt.base.ipc.OneWay;
import owt.base.ipc.Serialize;

public interface RemoteClientService {

    void reset();

    void setCredentials(String url, String token, String protocol);

    /**
     * The only call marked OneWay, with its event argument marked Serialize for transfer.
     */
    @OneWay
    void sendEvent(@Serialize McsEvent mcsEvent);

    void reportCode(McsCode code);

    void attachStream(StreamController rendererImpl, String id);

    /**
     * Receives the same id, source info and capability limits that a RemoteStreamProxy can be
     * built with.
     */
    void registerRemoteStream(RemoteStreamApi remoteStream, String id, String connectionId, String pubId, Stream.StreamSourceInfo streamSourceInfo, StreamCapabilities.CapabilityLimits capabilities);

    boolean isClientGrayEnabled(OwtClientConfig.GrayKey key);

    boolean isSessionGrayEnabled(OwtSessionConfig.GrayKey key);

    String getClientGrayValue(OwtClientConfig.GrayKey key);

    String getSessionGrayValue(OwtSessionConfig.GrayKey key);

    void clear();

    void close();
}
