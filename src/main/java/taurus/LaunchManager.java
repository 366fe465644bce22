/*
 * Runs the app's launch tasks (the AlphaTask steps of every module), once per process. Tasks that
 * ask for the main thread run at once on the calling thread; the others run one after another on
 * a background thread. Each task checks its own process (AlphaTask.run) and records its cost for
 * LaunchMonitor.
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchManager {

    private static final String TAG = "LaunchManager";

    private static final LaunchManager INSTANCE = new LaunchManager();

    private final AtomicBoolean started = new AtomicBoolean(false);

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    /** The later calls (e.g. once the agreement is accepted) find the launch already run. */
    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        List<AlphaTask> tasks = new ArrayList<>(createTasks());
        // Higher priority first; equal priorities keep the order of createTasks (the sort is stable).
        Collections.sort(tasks, new Comparator<AlphaTask>() {
            @Override
            public int compare(AlphaTask o1, AlphaTask o2) {
                return Integer.compare(o2.getPriority(), o1.getPriority());
            }
        });
        final List<AlphaTask> background = new ArrayList<>();
        for (AlphaTask task : tasks) {
            if (task.isMainThread()) {
                runTask(task);
            } else {
                background.add(task);
            }
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        for (final AlphaTask task : background) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        }
        executor.shutdown();
    }

    private static void runTask(AlphaTask task) {
        try {
            task.run();
        } catch (Throwable t) {
            TaurusLog3.logException(TAG, "launch task failed: " + task.getName(), t);
        }
    }

    /**
     * Every launch task of the app. The order (security, base services, account, then the
     * feature modules, mPaaS last) is a choice: the tasks declare no dependencies of their own.
     */
    private static List<AlphaTask> createTasks() {
        return Arrays.<AlphaTask>asList(
                new SecurityPhase0Task(),
                new SecurityPhase1Task(),
                new SecurityPhase2Task(),
                new SecurityPhase3Task(),
                new SecurityInitTask(),
                new AopInitTask(),
                new ConfigLaunchTask(),
                new DbLaunchTask(),
                new NetworkInitTask(),
                new EmasLaunchTask(),
                new FrameworkLaunchTask(),
                new ImPhase0Task(),
                new AccountLaunchTask(),
                new UserInitTask(),
                new UserTrackerTask(),
                new PrivatePermissionInitTask(),
                new PerformanceMonitorInitTask(),
                new TabProcessInitTask(),
                new FlavorServiceLaunchTask(),
                new WebInitTask(),
                new ImPhase1Task(),
                new ImPhase2Task(),
                new ImPhase3Task(),
                new ExternalPreLaunchTask(),
                new ExternalSuffixLaunchTask(),
                new AppUnreadCountLaunchTask(),
                new ContactSelectLaunchTask(),
                new ShareInitTask(),
                new ScanInitTask(),
                new MapInitTask(),
                new DiskLaunchTask(),
                new CloudSpaceLaunchTask(),
                new DingLaunchTask(),
                new DingTalkDocLaunchTask(),
                new LightAppDocLaunchTask(),
                new DocSignLaunchTask(),
                new DynamicCardLaunchTask(),
                new EntranceGuardLaunchTask(),
                new CastLaunchTask(),
                new MailLaunchTask(),
                new TodoInitTask(),
                new TodoLaunchInitTask(),
                new OneSearchInitTask(),
                new MetaXInitTask(),
                new UpgradeInitTask(),
                new AVMeetingModule(),
                new AIAgentModule(),
                new DebugToolLaunchTask(),
                new MpaasInitTask());
    }
}
