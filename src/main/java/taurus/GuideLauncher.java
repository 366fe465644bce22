/*
 * Shows guide dialogs one at a time over the activity in front. show first asks the guide's
 * checker; a guide that may show waits in a queue ordered by priority (higher first) and is shown
 * once no other guide is on screen. When a shown guide is dismissed its listener is told and the
 * next waiting guide is shown.
 */
package taurus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class GuideLauncher {
    private static final String TAG = "GuideLauncher";
    private static final GuideLauncher INSTANCE = new GuideLauncher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<GuideConfig> waiting = new ArrayList<>();
    private GuideConfig showing;

    public static GuideLauncher getInstance() {
        return INSTANCE;
    }

    public void show(final GuideConfig config) {
        if (config == null || config.getFragment() == null) {
            return;
        }
        GuideCheckListener checker = config.getChecker();
        if (checker == null) {
            enqueue(config);
            return;
        }
        checker.check(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean visible) {
                if (Boolean.TRUE.equals(visible)) {
                    enqueue(config);
                }
            }
        });
    }

    private void enqueue(final GuideConfig config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i < waiting.size() && waiting.get(i).getPriority() >= config.getPriority()) {
                    i++;
                }
                waiting.add(i, config);
                showNext();
            }
        });
    }

    private void showNext() {
        if (showing != null || waiting.isEmpty()) {
            return;
        }
        Activity top = ContextProvider.getInstance().getCurrentActivity();
        if (!(top instanceof FragmentActivity) || top.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) top).getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        final GuideConfig config = waiting.remove(0);
        final DialogFragment fragment = config.getFragment();
        showing = config;
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) {
                    return;
                }
                source.getLifecycle().removeObserver(this);
                showing = null;
                if (fragment.isRemoving() && config.getDismissListener() != null) {
                    config.getDismissListener().onDismiss();
                }
                showNext();
            }
        });
        fragment.show(fragmentManager, TAG);
    }
}
