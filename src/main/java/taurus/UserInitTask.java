/*
 * Startup task for processes whose name has no colon that starts UserActivator and then sets up
 * two later actions. It subscribes to AppStateEvent and, each time the state equals 1, asks
 * ContactService for the current staff detail. It also adds a one-shot idle handler to the calling
 * thread's queue. On the first idle, that handler registers a share resolver that treats only the
 * package name shareDownloadUrl as installed and toggles DingHostService visibility for it.
 */
package taurus;

import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.taurus.user.kit.activator.UserActivator;

import java.util.List;

public class UserInitTask extends AlphaTask {
    private static final String taskName = "User";

    public UserInitTask() {
        // -0 is simply the int 0.
        super(taskName, true, -0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new UserActivator().start(null);

        ServiceLocator2.subscribe(AppStateEvent.class, new MessageListener2() {
            @Override
            public void onMessage(Message2 msg) {
                AppStateEvent appStateEvent = (AppStateEvent) msg;
                if (appStateEvent.getState() != 1) {
                    return;
                }
                ContactService contactService = ServiceLocator2.getService(ContactService.class);
                // ContactService is dereferenced without a null check, so the listener throws if
                // the lookup fails when state 1 arrives.
                contactService.getCurrentStaffDetail(true, true, null);
            }
        });

        // Looper.myQueue() needs a Looper on the thread running execute.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ShareManager2.Companion.getInstance(AppContext2.getApplication()).getResolverManager().addResolver(new ShareAppResolver() {
                    @Override
                    public boolean isPackageInstalled(String packageName) {
                        // Matching ignores case, so any casing of shareDownloadUrl counts as
                        // installed; every other name is reported as not installed.
                        return packageName.equalsIgnoreCase("shareDownloadUrl");
                    }

                    @Override
                    public void shareToApp(String packageName, List<? extends Intent> intents) {
                        if (packageName.equalsIgnoreCase("shareDownloadUrl")) {
                            DingHostService hostService = ServiceLocator2.getService(DingHostService.class);
                            if (hostService != null) {
                                // A direct share shows the host; the chooser path below hides it.
                                // Other package names, or a missing DingHostService, change
                                // nothing.
                                hostService.setVisible(true);
                            }
                        }
                    }

                    @Override
                    public void shareToAppChooser(String packageName, List<? extends Intent> intents) {
                        if (packageName.equalsIgnoreCase("shareDownloadUrl")) {
                            DingHostService hostService = ServiceLocator2.getService(DingHostService.class);
                            if (hostService != null) {
                                hostService.setVisible(false);
                            }
                        }
                    }
                });
                // Returning false removes this idle handler after its first run, so the resolver
                // is added only once.
                return false;
            }
        });
    }
}
