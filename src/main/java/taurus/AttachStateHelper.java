/*
 * Ties abstract onAttached and onDetached hooks to a view's window attachment, so a subclass can
 * add and remove its listeners in step with the view. The constructor registers the helper and, if
 * the view is already attached, posts the attach hook because that callback has already passed. An
 * int state slot is kept for subclasses to interpret in isScrolling.
 */
package taurus;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 闭包监听普通的view对应的外部某种的滑动状态：
 */
public abstract class AttachStateHelper<T extends View> implements View.OnAttachStateChangeListener {
    /**
     * 上一次的滚动状态
     */
    private int state;

    protected abstract void onAttached(T view);  //初始化listener

    protected abstract void onDetached(T view);  //移除listener

    /**
     * 初始化并且绑定对应的view
     * @param view 当前的view对象
     */
    public AttachStateHelper(final T view) {
        if (view != null) {
            view.addOnAttachStateChangeListener(this);
            if (ViewCompat.isAttachedToWindow(view)) {
                // Posting runs the hook after subclass field initialisers have executed; a direct
                // call from this constructor would see RecyclerScrollHelper's scrollListener still
                // null.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ViewCompat.isAttachedToWindow(view)) {
                            onViewAttachedToWindow(view);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        onAttached((T) v);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        onDetached((T) v);
    }

    /**
     * 是否在滑动
     */
    public abstract boolean isScrolling();

    protected void setState(int state) {
        this.state = state;
    }

    protected int getState() {
        return state;
    }
}
