/*
 * Callback contract receiving a peer connection channel together with a stream it reports as
 * ready.
 */
package taurus;

import owt.base.api.IPeerConnectionChannel;
import owt.base.api.IStream;

public interface StreamListener {
    void onStreamReady(IPeerConnectionChannel iPeerConnectionChannel, IStream iStream);
}
