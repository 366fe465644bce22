/*
 * Implements CrashModule on top of CrashReportManager. init configures and starts crash reporting
 * once. collectCrashFiles lists stored crash files on a background thread. matchModule and
 * markHandled read and clear per-report data kept by CrashLogReader. collectCrashFiles also starts
 * OOM statistics and keeps the reporter's user id updated on app state events.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.motu.crashreporter.CrashCaughtHandler;
import com.alibaba.motu.crashreporter.CrashReportHandler;
import com.alibaba.taurus.android.metax.inter.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashServiceImpl implements CrashModule {
    private static String TAG = "CrashServiceImpl";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_ID = APP_KEY + "@android";
    private static final String ENABLE_CRASH_REPORTER_KEY = "enable_crashreporter";

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean appStateListenerRegistered = new AtomicBoolean(false);
    private Boolean cachedEnabled;

    @Override
    public String matchModule(String reportId) {
        return CrashLogReader.getStoredCrashInfo(reportId);
    }

    @Override
    public void collectCrashFiles(final CrashFileCallback callback) {
        // OOM statistics init runs on every call and the app-state listener is registered on the
        // first call, both before the enabled check.
        OomErrorStatistic.getInstance().init();

        if (appStateListenerRegistered.compareAndSet(false, true)) {
            ServiceLocator2.registerListener(AppStateEvent.class, new MessageListener2<AppStateEvent>() {
                @Override
                public void onMessage(AppStateEvent message) {
                    handleAppState(message);
                }

                public void handleAppState(AppStateEvent event) {
                    // Only state 1 refreshes the reporter's user id from LoginManager; other states
                    // are ignored.
                    if (event.getState() == 1) {
                        CrashReportManager.getInstance().updateUser(LoginManager.getInstance().getUserId());
                    }
                }
            });
        }

        if (!isEnabled()) {
            callback.onError("0", "crash reporter is disable");
            return;
        }

        // File reading runs on the background executor, so the callback arrives on that thread,
        // with an empty list when there are no crash files.
        ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<FileInfo> fileInfos = new ArrayList<>();
                CrashFile[] crashFiles = CrashFileStore.getInstance().getCrashFiles();

                StackLibraryDetector stackLibraryDetector = new StackLibraryDetector();

                if (crashFiles != null && crashFiles.length > 0) {
                    for (CrashFile item : crashFiles) {
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.filePath = item.path;
                        fileInfo.fileType = item.type;
                        fileInfo.createTime = item.file.lastModified();
                        fileInfo.summary = item.summary;

                        // 读取文件
                        stackLibraryDetector.setFound(false);
                        stackLibraryDetector.setPreferenceKey(fileInfo.filePath);
                        CrashLogReader.readCrashInfo(item.path, "native".equals(fileInfo.fileType) ? stackLibraryDetector : null);

                        fileInfos.add(fileInfo);
                    }
                }
                callback.onFiles(fileInfos);
            }
        });
    }

    @Override
    public void markHandled(String reportId) {
        CrashLogReader.clearStoredValue(reportId);
    }

    @Override
    public boolean isEnabled() {
        // Always true, so collectCrashFiles never takes its disabled branch.
        return true;
    }

    @Override
    public void init5(final Context context) {
        // compareAndSet lets only the first call proceed, even under concurrent calls. The flag
        // stays set even if a later step throws.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        CrashReportConfig crashConfig = new CrashReportConfig();
        crashConfig.setEnableCrashReport(true);

        crashConfig.setEnableDumpMaps(true);

        crashConfig.setEnableNativeLog(true);

        crashConfig.setEnableThreadDump(true);
        crashConfig.setEnableSystemLog(true);

        crashConfig.setEnableAppCanary(true);
        crashConfig.setEnableExitAnrDetect(true);
        crashConfig.threadClassNameEnabled = false;
        CrashFileStore.getInstance().prepare();

        // enable receives the app id and key, the version name from AppInfoUtils and the config
        // built above. start and the two handlers follow only after it.
        CrashReportManager.getInstance().enable(
            context,
            APP_ID,
            APP_KEY,
            AppInfoUtils.getVersionName(context),
            "600000",
            "",
            crashConfig);

        CrashReportManager.getInstance().start(context);
        CrashReportManager.getInstance().addCrashCaughtHandler(new CrashCaughtHandler());
        CrashReportManager.getInstance().addCrashReportHandler(new CrashReportHandler());
    }
}
