/*
 * Base for a bottom control tab. createTab builds the tab from a TabContext, and onShow, onHide
 * and onDestroy are the hooks for visibility changes and teardown.
 */
package taurus;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;

public abstract class BottomTabController {

    /**
     * Public and never assigned here. getSpm2 reads it, so it has to be set before spm is needed.
     */
    public TabContext tabContext;

    public abstract BottomControlTab createTab(TabContext context);

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onDestroy();

    protected String getSpm2(){
        // Falls back to an empty string when either the context or its host is not set.
        if (tabContext != null && tabContext.host != null) {
            return tabContext.host.getSpm();
        } else {
            return "";
        }
    }

    public static class TabContext{
        public TabHost host;
        public IConfSession session;
        public Activity activity;
    }

    public interface TabHost{
        FragmentManager getFragmentManager();
        void refreshAll();
        String getSpm();

        /** A tab switched the camera: the host re-syncs every tab with the session. */
        default void onCameraToggled() {
            refreshAll();
        }

        /** A tab finished its action (such as the mic toggle): a host shown as a panel closes; the bottom bar stays. */
        default void onDismiss() {
        }
    }
}
