/*
 * Base class for the content inside a float window: subclasses supply the view and its style. It
 * gives empty defaults for the attach, detach and drag callbacks, so a subclass overrides only the
 * events it uses.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleConfFloatView;
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle;

public abstract class FloatViewBase
        implements
        View.OnAttachStateChangeListener,
        TeleConfFloatView.DragListener {

    /**
     * FloatSession sets itself here when it builds the window, so onDismiss reaches the owning
     * session.
     */
    protected DismissListener listener;

    void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public abstract View createView(ViewGroup parent);

    public abstract TeleFloatStyle getStyle();

    public interface DismissListener {
        void onDismiss();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * FloatSession passes this into the TeleConfFloatView constructor, so it has to be fixed
     * before the window is built.
     */
    public boolean isStickyEnabled() {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onSettled(int side, int state) {

    }

    @Override
    public void onSideChanged(int side) {

    }

    @Override
    public void onSettling(int state, int side) {

    }
}
