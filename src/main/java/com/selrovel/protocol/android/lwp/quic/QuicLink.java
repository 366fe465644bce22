/*
 * A QUIC long link: an LWP transport connection that besides the link itself carries named
 * channels; bytes written to a channel go to it, and a ChannelListener hears what each channel
 * reads and when its data is finished.
 */
package com.selrovel.protocol.android.lwp.quic;

import com.selrovel.protocol.android.Connection;
import com.selrovel.protocol.android.LwpConnection;

import java.nio.ByteBuffer;

public interface QuicLink extends LwpConnection {

    void writeTo(String channelId, ByteBuffer data);

    interface ChannelListener extends Connection.Listener {
        void onChannelRead(String channelId, Connection connection, ByteBuffer buffer);

        void onChannelReadFinished(String channelId, Connection connection);
    }
}
