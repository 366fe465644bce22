/*
 * Watches the call screen's controls (the menu bar) and tells its Listener each time they are
 * shown or hidden, as the state before and after (0 hidden, 1 shown). The call screen uses it to
 * close the echo-cancellation prompt whenever the controls change.
 */
package com.jalrovik.uisdk;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.jalrovik.uisdk.viewmodel.MenuBarViewModel;

public class ControlsManager {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;

    public interface Listener {
        void onMenuStateChanged(int prevState, int newState);
    }

    private Listener listener;
    private MenuBarViewModel viewModel;
    private int state = -1;
    private final Observer<Boolean> observer = visible -> onMenuVisible(visible);

    public void register(FragmentActivity activity) {
        viewModel = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(MenuBarViewModel.class);
        viewModel.menuBarVisibleData().observe(activity, observer);
    }

    public void unregister(FragmentActivity activity) {
        if (viewModel != null) {
            viewModel.menuBarVisibleData().removeObserver(observer);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onMenuVisible(Boolean visible) {
        int newState = visible != null && visible ? STATE_SHOWN : STATE_HIDDEN;
        int prevState = state;
        state = newState;
        if (prevState != -1 && prevState != newState && listener != null) {
            listener.onMenuStateChanged(prevState, newState);
        }
    }
}
