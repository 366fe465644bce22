/*
 * Builds an ExtendedClient either in a separate process or locally. With multiProcess set,
 * RemoteClientFactory connects first and every attempt records a create_remote_client metric with
 * error code and elapsed time; a failure falls back to local creation. Local creation runs on the
 * ThreadHelper scheduler, initialises OWT, makes a fresh OWTContext and picks P2PSession or
 * ConferenceSession by onePc.
 */
package taurus;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OWT;
import owt.base.OWTContext;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.thread.ThreadHelper;
import owt.base.utils.StatisticUtils;

public class OwtClientFactory {
    private static final String LOG_TAG = "OwtClientFactory";
    private static final String REMOTE_CLIENT_METRIC = "create_remote_client";

    /**
     * onePc also sets the remote reconnect flag; pcCount and windowContext are read only on the
     * remote path.
     */
    public static class ClientOptions {
        public OwtSessionConfig config;
        public boolean multiProcess;
        public boolean onePc;
        public int pcCount;
        public WindowRotationContextHelper.WindowContext windowContext;
    }

    public static void createClientAsync(final Context context, final ClientOptions clientOptions, final ActionCallback<ExtendedClient> actionCallback) {
        OwtLog.i(LOG_TAG, "create owt client async, multi process = " + clientOptions.multiProcess + ", one PC = " + clientOptions.onePc);
        if (clientOptions.multiProcess) {
            // elapsedRealtime is monotonic, so the reported cost is unaffected by wall-clock
            // changes.
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            ConnectOptions remoteOptions = new ConnectOptions();
            remoteOptions.sessionConfig = clientOptions.config;
            remoteOptions.reconnect = clientOptions.onePc;
            RemoteClientFactory.getInstance().connect(context, remoteOptions, clientOptions.pcCount, new ActionCallback<ExtendedClient>() {
                @Override
                public void onSuccess(ExtendedClient extendedClient) {
                    OwtLog.i(OwtClientFactory.LOG_TAG, "create remote owt client success");
                    // A connect started at 1000 ms and finished at 1350 ms records success 1.0,
                    // error_code "0" and cost 350.
                    StatisticUtils.commit("mozi_conf", OwtClientFactory.REMOTE_CLIENT_METRIC, DimensionValueSet.create().setValue("error_code", "0"), MeasureValueSet.create().setValue("success", 1.0d).setValue("cost", (double) (SystemClock.elapsedRealtime() - elapsedRealtime)));
                    ActionCallbackUtil.onSuccess(actionCallback, extendedClient);
                }

                @Override
                public void onFailure(OwtError owtError) {
                    OwtLog.w(OwtClientFactory.LOG_TAG, "create remote owt client failed, fall back to normal client, " + owtError.errorCode + ", " + owtError.errorMessage);
                    StatisticUtils.commit("mozi_conf", OwtClientFactory.REMOTE_CLIENT_METRIC, DimensionValueSet.create().setValue("error_code", String.valueOf(owtError.errorCode)), MeasureValueSet.create().setValue("success", 0.0d).setValue("cost", (double) (SystemClock.elapsedRealtime() - elapsedRealtime)));
                    // The failure is not passed on: local creation follows, and the caller's
                    // callback later gets onSuccess.
                    OwtClientFactory.createClientInBackground(context, clientOptions, actionCallback);
                }
            }, clientOptions.windowContext);
            // Returns early so a remote request does not also start a local client; that happens
            // only through the failure callback.
            return;
        }
        createClientInBackground(context, clientOptions, actionCallback);
    }

    private static void createClientInBackground(final Context context, final ClientOptions clientOptions, final ActionCallback<ExtendedClient> actionCallback) {
        // Runs off the caller's thread because createClientSync initialises OWT and builds the
        // session synchronously.
        ThreadHelper.getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                // Only onSuccess is called; an exception from createClientSync is not turned into
                // onFailure here.
                ActionCallbackUtil.onSuccess(actionCallback, OwtClientFactory.createClientSync(context, clientOptions));
            }
        });
    }

    public static ExtendedClient createClientSync(Context context, ClientOptions clientOptions) {
        OwtLog.i(LOG_TAG, "create owt client sync, one pc : " + clientOptions.onePc);
        OWT.getInstance().initialise(context);
        OWTContext createOwtContext = OWT.getInstance().createOwtContext();
        if (clientOptions.onePc) {
            return new P2PSession(context, createOwtContext, clientOptions.config, SslClientConfiguration.create());
        }
        return new ConferenceSession(context, createOwtContext, clientOptions.config, SslClientConfiguration.create());
    }
}
