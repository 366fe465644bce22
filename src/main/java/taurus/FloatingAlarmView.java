/*
 * Small floating alarm window. The constructor inflates the alarm layout into this FloatRootView,
 * shows the given title text, and sets the position fields inherited from the parent, including a
 * vertical offset equal to the status bar height.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.uikit.widget.floatingview.FloatRootView;

/**
 * 小窗式悬浮窗
 */
public class FloatingAlarmView extends FloatRootView {

    public FloatingAlarmView(Context context, String text1) {
        super(context, null);

        View rootView = inflate(context, UserKitResources.layout.view_alarm_floating, this);
        TextView textView1 = rootView.findViewById(UserKitResources.id.tv_alarm_title);
        textView1.setText(text1);

        floatingX = 20;
        floatingY = 8;
        offsetPY = 8;

        mOffsetPY = getStatusBarHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's handling runs first; returning true always claims the event stream for this
        // view.
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return true;
    }

    private static int getStatusBarHeight() {
        Resources resources = AppContext2.getContext().getResources();
        // Reads the system status_bar_height dimension, in pixels, from the application context's
        // resources.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
