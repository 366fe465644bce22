/*
 * Extends ClientConfiguration with an SSLContext and a HostnameVerifier. The nested Builder
 * collects those two plus a WebRTC RTCConfiguration; build passes the RTC configuration to the
 * private constructor, then sets the two TLS fields. create is a shortcut that fills the TLS
 * fields from SslProvider.
 */
package taurus;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.webrtc.mozi.PeerConnection;

import owt.base.ClientConfiguration;

public final class SslClientConfiguration extends ClientConfiguration {
    /**
     * Package-private and mutable; build copies whatever the Builder held, null included, so both
     * stay null unless set.
     */
    SSLContext sslContext = null;
    HostnameVerifier hostnameVerifier = null;

    public static class Builder {
        private SSLContext sslContext = null;
        private HostnameVerifier hostnameVerifier = null;
        private PeerConnection.RTCConfiguration rtcConfiguration = null;

        public Builder sslContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder rtcConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
            this.rtcConfiguration = rtcConfiguration;
            return this;
        }

        public SslClientConfiguration build() {
            SslClientConfiguration configuration = new SslClientConfiguration(this.rtcConfiguration);
            configuration.sslContext = this.sslContext;
            configuration.hostnameVerifier = this.hostnameVerifier;
            return configuration;
        }

        /**
         * Package-private constructor, so code outside taurus gets a Builder only through
         * builder().
         */
        Builder() {
        }
    }

    private SslClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
        super(rtcConfiguration);
    }

    public static SslClientConfiguration create() {
        // No rtcConfiguration is set on this chain, so super receives null for it.
        return builder().hostnameVerifier(SslProvider.getHostnameVerifier()).sslContext(SslProvider.getSslContext()).build();
    }

    public static Builder builder() {
        return new Builder();
    }
}
