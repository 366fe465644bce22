/*
 * Records the app's pause and resume transitions for a conference session in a small JSON file
 * named after the session's conf URL. bind registers Activity lifecycle callbacks, which turn
 * resume and pause events into state strings. Writes run on a private single-thread executor, so
 * file I/O stays off the caller's thread and happens in event order. readState lets other code
 * read the last stored state by conf URL. onEnded unregisters the callbacks, schedules the file's
 * deletion and shuts the executor down.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.FileUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SensitiveAppLifecycle extends SessionExtra {
    private static final String TAG = "SensitiveAppLifecycle";
    private static final String APP_STATE_KEY = "app_state";
    private static final String RESUME_PREFIX = "resume_";
    private static final String PAUSE_PREFIX = "pause_";

    private ScheduledExecutorService executor;
    /**
     * Deduplicates transitions: only a pause after a resume, or a resume after a pause, is
     * written. It starts false, so a resume before any pause is ignored.
     */
    private boolean paused;
    /**
     * Created lazily and touched only on the executor thread.
     */
    private File stateFile;

    public SensitiveAppLifecycle() {
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    private ActivityLifecycleCallbacksCompatAdapter lifecycleCallbacks = new ActivityLifecycleCallbacksCompatAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPaused(activity);
        }
    };

    @Override
    protected void bind(IConfSession session) {
        super.bind(session);
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            lifecycleMonitor.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static SensitiveAppLifecycle getInstance(IConfSession session) {
        if (session == null) {
            return null;
        }
        return getExtra(session, SensitiveAppLifecycle.class);
    }

    public static String readState(String confUrl) {
        File file = new File(stateFilePath(confUrl));
        if (!file.exists()) {
            // A missing file means no state has been recorded yet and yields an empty string.
            return "";
        }
        String content = IoUtils.readFileToString(file);
        return JsonUtils6.optJsonString(content, APP_STATE_KEY);
    }

    private static String stateFilePath(String confUrl) {
        // The conf URL is appended as the file name under sensitive_app_states inside the log base
        // directory; saveState writes to this same path.
        return LogManager.getInstance(ConfEngine.getInstance().getContext()).getBaseDir().getAbsolutePath() + "/sensitive_app_states/" + confUrl;
    }

    public void onResumed(Activity activity) {
        if (!paused || activity == null) {
            return;
        }
        paused = false;
        saveState(RESUME_PREFIX + activity.getClass().getSimpleName());
    }

    public void onPaused(Activity activity) {
        // Pauses of finishing activities are skipped and leave paused unchanged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (paused) {
            return;
        }
        paused = true;
        // State strings are the prefix plus the activity's simple class name, for example
        // pause_MainActivity.
        saveState(PAUSE_PREFIX + activity.getClass().getSimpleName());
    }

    private ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit timeUnit) {
        // Once onEnded has shut the executor down, scheduling and posting return early instead of
        // submitting work.
        if (executor.isShutdown()) {
            return null;
        }
        try {
            return executor.schedule(command, delay, timeUnit);
        } catch (Throwable t) {
            DDLog.a(TAG, "schedule failed " + t.getMessage(), t);
            return null;
        }
    }

    private void post(Runnable runnable) {
        if (executor.isShutdown()) {
            return;
        }
        try {
            executor.execute(runnable);
        } catch (Throwable t) {
            DDLog.a(TAG, "execute failed " + t.getMessage(), t);
        }
    }

    private void saveState(final String state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (stateFile == null) {
                    // The path is resolved on the first save from the session's conf URL, matching
                    // what readState looks up.
                    stateFile = new File(stateFilePath(session.getConfUrl()));
                }
                File parent = stateFile.getParentFile();
                // The sensitive_app_states directory is created on demand before the write.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                final String json = JsonUtils6.toJsonPair(APP_STATE_KEY, state);
                IoUtils.writeTextMapped(stateFile, json);
            }
        });
    }

    @Override
    protected void onEnded() {
        super.onEnded();
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            lifecycleMonitor.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // Deletion is delayed 200 ms and runs on the single thread behind any saves still pending.
        // The following shutdown still lets it run, because a scheduled executor by default
        // executes delayed tasks queued before shutdown. If no state was ever saved, stateFile is
        // null and nothing is deleted.
        schedule(new Runnable() {
            @Override
            public void run() {
                if (stateFile != null) {
                    FileUtils.deleteDir(stateFile);
                }
            }
        }, 200, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }
}
