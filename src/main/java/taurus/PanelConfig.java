/*
 * What the internal-conference confirmation panel shows and whom it tells (InternalConfTemplate):
 * the activity it opens over, the ids of the members it concerns, its texts, the view it is
 * attached to and the listener for confirm and cancel.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import java.util.List;

public class PanelConfig {

    public final Activity activity;
    public final List<Long> userIds;
    public String title;
    public String subTitle;
    public String hint;
    public View anchorView;
    public PanelListener listener;

    public PanelConfig(Activity activity, List<Long> userIds) {
        this.activity = activity;
        this.userIds = userIds;
    }

    public interface PanelListener {
        void onConfirm();

        void onCancel();
    }
}
