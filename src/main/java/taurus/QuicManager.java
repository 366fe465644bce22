/*
 * Sets up the native QUIC layer once per process and keeps it informed of connection changes. init
 * is synchronized and guarded by the initialized flag; it registers the connection listener,
 * installs the log, trace and network-status handlers, and then passes the user agent and device
 * id as a QuicSetting. release removes the connection listener and clears the initialized flag so
 * init can run again. The static handlers forward native log lines and monitoring points to the
 * app's logger and to Tracker2.
 */
package taurus;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.dingtalk.quic.QuicNative;
import com.selrovel.protocol.android.lwp.quic.QuicHandler;
import com.ut.device.UTDevice;

import java.util.HashMap;

public class QuicManager {
    private static final String TAG = "QuicManager";

    private volatile static boolean initialized;

    /**
     * Connect and disconnect both call QuicNative.notifyNetworkChange, and the network-available
     * and failure events do nothing. Errors from the native call are caught and logged, so this
     * callback never throws back into the dispatcher.
     */
    private static LwpStatusDispatcher.LwpListener lwpListener = new LwpStatusDispatcher.LwpListener() {
        @Override
        public void onLwpConnect() {
            try {
                QuicNative.notifyNetworkChange(true);
            } catch (Throwable t) {
                Logger3.log("im", TAG, "quic load err");
            }
        }

        @Override
        public void onLwpDisConnect() {
            try {
                QuicNative.notifyNetworkChange(true);
            } catch (Throwable t) {
                Logger3.log("im", TAG, "quic load err");
            }
        }

        @Override
        public void onNetworkAvailable() {

        }

        @Override
        public void onNetworkFail() {

        }
    };

    private static QuicNative.LogHandler logOutListener = new QuicNative.LogHandler() {
        @Override
        public void onLogOut(int level, String line) {
            // Only lines logged at levels 4 and 6 reach the app log; all other levels are dropped.
            if (level == 4 || level == 6) {
                Logger3.log("im", TAG, line);
            }
        }
    };

    private static QuicNative.TraceHandler monitorListener = new QuicNative.TraceHandler() {

        @Override
        public void onRegister(final String module, final String point, String[] dimensions,
                               String[] measures) {
            // A registration that lacks either dimension names or measure names is ignored.
            if (dimensions == null || measures == null) {
                return;
            }
            DimensionSet dimensionSet = DimensionSet.create(dimensions);
            MeasureSet measureSet = MeasureSet.create(measures);
            Tracker2.getMonitor().register(module, point, dimensionSet, measureSet);
        }

        @Override
        public void onCommit(final String module, final String point, HashMap<String, String> dimensionMap,
                             HashMap<String, Double> measureMap) {
            // A commit is dropped when either map is null; otherwise both maps are converted and
            // sent to Tracker2's monitor under the given module and point.
            if (dimensionMap == null || measureMap == null) {
                return;
            }
            DimensionValueSet dimensionSet = DimensionValueSet.fromStringMap(dimensionMap);
            MeasureValueSet measureSet = MeasureValueSet.create(measureMap);
            Tracker2.getMonitor().commit(module, point, dimensionSet, measureSet);
        }
    };

    private static QuicNative.StatusAvailableHandler networkListener = new QuicNative.StatusAvailableHandler() {
        @Override
        public boolean onStatusAvailable() {
            // Native code asks through this handler whether the network is available, and the
            // answer comes from the app context.
            return ActivityUtils.isNetworkAvailable(AppContextHolder.getInstance().getContext());
        }
    };


    QuicManager() {

    }

    /**
     * initialized is set after the try block whether or not it threw, so later calls return at
     * once in either case.
     */
    public synchronized static void init() {
        if (!initialized) {
            LwpStatusDispatcher.getInstance().addListener(lwpListener);
            try {
                // Handlers are installed only if QuicHandler is not yet initialized, so an
                // existing setup is left in place; the QuicSetting below is applied in both cases.
                if (!QuicHandler.isInited()) {
                    QuicNative.setLogHandler(logOutListener);
                    QuicNative.setTraceHandler(monitorListener);
                    QuicNative.setNativeNetworkHandler(networkListener);
                }

                QuicNative uploader = QuicHandler.getInstance();
                QuicNative.QuicSetting quicSetting = uploader.new QuicSetting();
                quicSetting.settingKey = MainModuleInterface.getInterfaceImpl().getUserAgent();
                quicSetting.settingValue = UTDevice.getUtdid(AppContextHolder.getInstance().getContext());
                uploader.setQuicSetting(quicSetting);
            } catch (Throwable t) {
                Logger3.log("im", TAG, "quic load err");
            }
            initialized = true;
        }
    }

    public synchronized static void release() {
        if (lwpListener != null) {
            LwpStatusDispatcher.getInstance().removeListener(lwpListener);
        }
        initialized = false;
    }


}
