/*
 * Pairs door guard view callbacks with presenter operations: attach a view, start with a session,
 * call openDoor, then stop and detach.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class DoorGuardContract2 {

    public static interface ViewCallback {
        void showNetworkError();

        void showToast(String format);
    }

    public static interface DoorGuardPresenter {
        void attachView(ViewCallback view);

        void detachView(ViewCallback view);

        void start(IConfSession session);

        void openDoor();

        void stop();
    }
}
