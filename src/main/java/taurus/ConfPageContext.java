/*
 * Carries the activity and a PageHost callback that views use to reach the page for translation,
 * dismissal, refresh, the session and preset, host status, page naming and entry.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfPageContext {

    public Activity activity;
    public PageHost host;

    public interface PageHost {
        String translate(String key);
        void onDismiss();
        void onRefresh();
        IConfSession getSession();
        ConfPreset getPreset2();
        boolean isHost();
        String getPageName();
        String getPageSpmCnt();
        void onEnter();
    }
}
