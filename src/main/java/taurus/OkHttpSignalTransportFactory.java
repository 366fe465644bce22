/*
 * Builds SignalTransportAdapter instances around SocketIOTransport, holding one set of
 * configuration and handing it to every transport it creates. The constructor prepares one
 * OkHttpClient.Builder with the TLS settings from SslClientConfiguration and, depending on a session gray flag,
 * one single-thread callback executor; both objects, not copies, go to every transport made by
 * createTransport, so all transports from one factory share that builder and that executor thread.
 * The constructor argument messageAckTimeout is kept in the field connectTimeout and passed on
 * under that position.
 */
package taurus;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.SignalTransportAdapter;
import org.webrtc.mozi.SignalTransportFactory;

import owt.base.OwtSessionConfig;
import owt.base.utils.ThreadUtils;

/**
 * A concrete implementation of SignalTransportFactory which creates OkHttp based SocketIOTransport.
 */
public class OkHttpSignalTransportFactory implements SignalTransportFactory {

    public OkHttpSignalTransportFactory(
            final McsConfigHelper mcsConfig,
            final OwtSessionConfig sessionConfig,
            final SslClientConfiguration tlsConfig,
            final int messageAckTimeout,
            final boolean enableFeature,
            final SignQualityCallback transportOptions,
            final StatsMonitor connectionOptions,
            final MonitorContainer retryPolicy) {
        this.mcsConfig = mcsConfig;
        this.sessionConfig = sessionConfig;
        this.tlsConfig = tlsConfig;
        this.connectTimeout = messageAckTimeout;
        this.enableFeature = enableFeature;
        this.transportOptions = transportOptions;
        this.connectionOptions = connectionOptions;
        this.retryPolicy = retryPolicy;
        // The builder is made once here and reused for every transport, so any later change to it
        // reaches all transports created afterwards.
        this.okHttpBuilder = new OkHttpClient.Builder();
        // OkHttp needs a trust manager alongside a custom socket factory; the socket factory comes
        // from the configured SSLContext while the trust manager is the platform default from
        // defaultTrustManager.
        if (tlsConfig.sslContext != null) {
            this.okHttpBuilder.sslSocketFactory(tlsConfig.sslContext.getSocketFactory(), defaultTrustManager());
        }
        if (tlsConfig.hostnameVerifier != null) {
            this.okHttpBuilder.hostnameVerifier(tlsConfig.hostnameVerifier);
        }

        // The gray property is cast to Boolean and unboxed in the test below; only when it is true
        // is the executor created, otherwise callbackExecutor stays null and null is what the
        // transports receive.
        Boolean enable2CallbackThreadLeakFix = (Boolean)(sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_SIGNAL2_CALLBACK_THREAD_LEAK));
        if (enable2CallbackThreadLeakFix) {
            // One thread named after the "signal2-callback" prefix serves callbacks for every
            // transport from this factory, so their callbacks run one at a time in submission
            // order.
            this.callbackExecutor = Executors.newSingleThreadExecutor(ThreadUtils.createThreadFactory("signal2-callback"));
        }
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store; the first X509TrustManager found is returned, and an IllegalStateException is thrown
     * if the lookup fails or none is present.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public SignalTransportAdapter createTransport() {
        // Each call makes a new transport and adapter, but the builder and executor passed in are
        // the shared instances held by this factory.
        SocketIOTransport transport = new SocketIOTransport(
                this.mcsConfig,
                this.sessionConfig,
                this.tlsConfig,
                this.connectTimeout,
                this.enableFeature,
                this.transportOptions,
                this.connectionOptions,
                this.retryPolicy,
                this.okHttpBuilder,
                this.callbackExecutor
        );
        return new SignalTransportAdapter(transport);
    }

    private McsConfigHelper mcsConfig;
    private OwtSessionConfig sessionConfig;
    private SslClientConfiguration tlsConfig;
    private int connectTimeout;
    private boolean enableFeature;
    private SignQualityCallback transportOptions;
    private StatsMonitor connectionOptions;
    private MonitorContainer retryPolicy;
    private OkHttpClient.Builder okHttpBuilder;
    private Executor callbackExecutor;
}
