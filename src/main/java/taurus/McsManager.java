/*
 * Keeps one process-wide manager that sets up the OWT media SDK once and then builds conference
 * clients from it. The first initialise call notifies the registered init listeners, creates the
 * shared EGL context and wires logging, assertion checks and an optional debug library loader into
 * OWT. Loading the native library is tracked by a separate flag, so it can be postponed and done
 * by a later initialise call. createClientAsync runs initialise without loading the library,
 * builds OwtClientFactory options from the caller's CreateOptions and gray config, and delivers a
 * MoziClient or a CallResult on the main thread. Session configs take the gray config provider
 * that is set at the moment they are built.
 */
package taurus;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.mozisdk.mozi.client.MoziClient;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.NativeLibraryLoader;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.GrayConfigProvider;
import owt.base.OWT;
import owt.base.OwtClientConfig;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.utils.OwtCheck;

public class McsManager {
    private static final String TAG = "MCS";
    /**
     * Set only after initLibrary has returned, so an exception thrown while loading leaves it
     * false and a later initialise call tries again.
     */
    private boolean libraryInitialised = false;
    /**
     * Set before any setup step runs, so each setup step in initialise runs at most once, even if
     * setup later fails or a listener calls initialise again.
     */
    private boolean initialised = false;
    /**
     * Stays null until the first initialise call; the same instance is then handed to OWT as the
     * root EGL context.
     */
    private EglBase eglBase;
    private GrayConfigProvider grayConfigProvider;
    /**
     * A copy-on-write list, so listeners can be added while initialise is iterating over it.
     */
    private List<InitListener> initListeners = new CopyOnWriteArrayList<>();

    private McsManager() {
    }

    public static McsManager getInstance() {
        // The instance is created on the first call, when SingletonHolder is initialised, and
        // every caller gets that same object.
        return SingletonHolder.INSTANCE;
    }

    /**
     * @return Nullable
     */
    public EglBase getEglBase() {
        return eglBase;
    }

    public void initialise(final Context context) {
        // Loads the native library as well, unlike the call made from createClientAsync.
        initialise(context, true);
    }

    /**
     * 初始化MCS SDK。
     *
     * @param context SDK上下文
     */
    public void initialise(final Context context, boolean initLibrary) {
        if (!initialised) {
            DDLog.d(TAG, "MCS initialise, initLibrary = " + initLibrary);
            initialised = true;
            // Listeners run before the EGL context is created and before OWT is configured, so
            // getEglBase still returns null inside onPreInit.
            for (InitListener listener : initListeners) {
                if (listener != null) {
                    listener.onPreInit();
                }
            }
            eglBase = EglBase.create();
            OWT.getInstance().setDebug(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG);
            OwtCheck.setChecker(new LogChecker());
            DDLog.d(TAG, "MCS initialise with new flow");
            OWT.getInstance().setRootEgl(eglBase);
            OWT.getInstance().setLibraryLoader(createLibraryLoader());
            // The sink is not started here; it is queued on OWT as an init task, so it starts
            // whenever OWT runs its init tasks.
            OWT.getInstance().addInitTask(new Runnable() {
                @Override
                public void run() {
                    LogManager.getInstance(context).startSink();
                }
            });
        }
        // Checked separately from initialised: a first call with initLibrary false sets up OWT,
        // and a later call with true then only loads the library.
        if (!libraryInitialised && initLibrary) {
            initLibrary(context);
            libraryInitialised = true;
        }
    }

    /**
     * @return is init
     */
    public boolean isInitialised() {
        return initialised;
    }

    private void initLibrary(Context context) {
        DDLog.d(TAG, "MCS initLibrary");
        OWT.getInstance().initialise(context);
    }

    /**
     * 非 release 模式下，若外部文件目录中存在同名库，则拷贝后加载该库。
     */
    private NativeLibraryLoader createLibraryLoader() {
        // Release builds return null and so hand OWT no custom loader.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return null;
        }
        return new NativeLibraryLoader() {
            @Override
            public boolean load(String name) {
                // For example, name "foo" is looked up as libfoo.so in the mozirtc external files
                // directory.
                String libname = "lib" + name + ".so";
                File debugLib = new File(Doraemon.getContext().getExternalFilesDir("mozirtc"), libname);
                if (debugLib.exists()) {
                    Toast.makeText(Doraemon.getContext(), "Mcs Mock library", Toast.LENGTH_SHORT).show();
                    // The file is copied into the app's internal files directory and loaded from
                    // there by its absolute path, which System.load requires.
                    File dest = new File(Doraemon.getContext().getFilesDir(), libname);
                    FileUtils.copyFile(debugLib, dest);
                    System.load(dest.getAbsolutePath());
                } else {
                    System.loadLibrary(name);
                }
                // Returns true on both paths; a load failure surfaces as an exception from
                // System.load or System.loadLibrary, not as false.
                return true;
            }
        };
    }

    public void setGrayConfigProvider(GrayConfigProvider grayConfigProvider) {
        // Only session configs built after this call get the new provider; configs built earlier
        // keep the one they were given.
        this.grayConfigProvider = grayConfigProvider;
    }

    /**
     * 异步建立MCS客户端连接，返回MCS 客户端对象。
     *
     * @param context        上下文
     * @param createOptions  MCS 提供的更多属性选项设置
     * @param callback 客户端对象建立监听
     */
    public void createClientAsync(final Context context, final CreateOptions createOptions,
            final Callback3<McsClient> callback) {
        DDLog.d(TAG, "MCS create client async, multi process = " + createOptions.clientOptions.enableMultiProcess
                + ", one PC = " + createOptions.clientOptions.enableOnePc);
        // Passes false, so creating a client never loads the native library itself; that still
        // needs an initialise call with true.
        initialise(context, false);
        OwtClientFactory.ClientOptions clientOptions = new OwtClientFactory.ClientOptions();
        clientOptions.multiProcess = createOptions.clientOptions.enableMultiProcess;
        String value = OwtClientConfig.get().getPropertyString(OwtClientConfig.GrayKey.MULTI_PROCESS_START_TIMEOUT);
        // The gray value is parsed with 2000 as the fallback; for example, a value of "3000" gives
        // 3000 in a release build.
        int pcCount = ConvertUtil2.toInt(value, 2 * 1000);
        // In debug mode the gray value is ignored and 10000 is always used.
        clientOptions.pcCount = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG ? 10 * 1000 : pcCount;
        clientOptions.windowContext = createOptions.windowContext;
        clientOptions.config = createSessionConfig();
        clientOptions.onePc = createOptions.clientOptions.enableOnePc;
        // A stats event is created only for multi-process clients (enableMultiProcess); otherwise gerReport is
        // null.
        final ReportEntry gerReport = createOptions.clientOptions.enableMultiProcess ?
                StatsReporter.createEvent("mcs_create_async")
                : null;
        OwtClientFactory.createClientAsync(context, clientOptions, new ActionCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCreated((ExtendedClient) data);
            }

            public void handleCreated(final ExtendedClient sdkClient) {
                StatsReporter.reportEntry(gerReport);
                // With lazy load enabled for this client, the MoziClient is built on the main
                // thread; otherwise it is built on the thread that delivered the callback.
                if (LazyLoadUtils.isLazyLoadEnabledForConfig(sdkClient)) {
                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            McsClient client = new MoziClient(context,
                                    createOptions.clientOptions, createOptions.streamOptions, sdkClient);
                            // The callback is invoked on the main thread in either branch.
                            ThreadUtils2.callOnMain(callback, client);
                        }
                    });
                } else {
                    McsClient client = new MoziClient(context,
                            createOptions.clientOptions, createOptions.streamOptions, sdkClient);
                    ThreadUtils2.callOnMain(callback, client);
                }
            }

            @Override
            public void onFailure(OwtError error) {
                // The OWT error code and message are wrapped in a CallResult, which goes to the
                // same callback that receives a client on success.
                CallResult result = CallResult.of(error.errorCode, error.errorMessage);
                StatsReporter.reportEntryWithList(gerReport, result);
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    public OwtSessionConfig createSessionConfig() {
        // Each call returns a new config, so clients do not share session config objects.
        OwtSessionConfig owtSessionConfig = new OwtSessionConfig();
        owtSessionConfig.setGrayConfigProvider(grayConfigProvider);
        return owtSessionConfig;
    }

    public void addInitListener(InitListener initListener) {
        // Null listeners are dropped; a listener added after the first initialise call never gets
        // onPreInit.
        if (initListener != null) {
            initListeners.add(initListener);
        }
    }

    /**
     * Sends OWT assertion checks to RuntimeChecks, so gray policy decides what a failed check
     * does.
     */
    static class LogChecker implements OwtCheck.Checker {
        @Override
        public void check(boolean expression, String msg) {
            RuntimeChecks.requireWithGrayPolicy(expression, msg);
        }
    }

    public interface InitListener {
        void onPreInit();
    }

    /**
     * clientOptions.enableMultiProcess selects multi-process mode and enableOnePc selects one-PC mode when a client
     * is created.
     */
    public static class CreateOptions {
        public CallConfig clientOptions;
        public SwitchProvider streamOptions;
        public WindowRotationContextHelper.WindowContext windowContext;
    }

    static final class SingletonHolder {
        private static final McsManager INSTANCE = new McsManager();

        private SingletonHolder() {
        }
    }
}
