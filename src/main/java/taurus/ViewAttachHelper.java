/*
 * Contract for a view helper that an activity checks through shouldShow, attaches into a
 * ViewGroup, and notifies of size changes and clicks.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ViewAttachHelper {

    void setClickListener(View.OnClickListener listener);

    void attach(Activity activity, ViewGroup viewGroup);

    void onSizeChanged(int w, int h);

    /**
     * 是否展示
     *
     * @return 当返回{true}时展示,否则不展示
     */
    boolean shouldShow(Activity activity);
}
