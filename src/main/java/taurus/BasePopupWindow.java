/*
 * Base of the app's notification popups shown at the top of a page. A popup is the current one
 * of PopupManager while it is on screen; an upward swipe on its content dismisses it and tells the
 * OnUpSlideListener. Subclasses build their views from getLayoutId in initViews, copy their
 * settings onto them in refreshViews and place the window in show.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    public interface OnUpSlideListener {
        void onUpSlide();
    }

    private OnUpSlideListener upSlideListener;
    private float downY;

    public BasePopupWindow() {
        super();
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onContentTouch(v, event);
            }
        });
    }

    public void setUpSlideListener(OnUpSlideListener listener) {
        upSlideListener = listener;
    }

    protected void initViews(Context context) {
    }

    protected int getLayoutId() {
        return 0;
    }

    public void refreshViews() {
    }

    /** Shows the popup over the given page. */
    public void show(Activity activity) {
        refreshViews();
        showAtLocation(activity.getWindow().getDecorView().getRootView(), android.view.Gravity.TOP, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        PopupManager.getInstance().setCurrent(this);
    }

    @Override
    public void dismiss() {
        PopupManager.getInstance().clear(this);
        super.dismiss();
    }

    private boolean onContentTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (downY - event.getRawY() > slop * 3) {
                    dismiss();
                    if (upSlideListener != null) {
                        upSlideListener.onUpSlide();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
