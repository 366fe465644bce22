/*
 * Controls a share session: launch it with an intent, an activity and a notification source, then
 * pause, refresh or close it, with results reported through callbacks.
 */
package taurus;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public interface ShareController {

    class LaunchParams {
        public Intent intent;
        public FragmentActivity activity;
        public NotificationProvider notificationProvider;
    }

    boolean isActive();

    void launch(LaunchParams params, Callback3 callback);

    void pause();

    void refresh();

    void close(Callback3 callback);
}
