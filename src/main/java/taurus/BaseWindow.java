/*
 * A floating notification window of the IM notification kit. A window makes its view, binds it
 * with a callback that closes it, says its type, and hears when it is closed and recycled. Each
 * window carries the id of its server window (a random id until one is set), its place in the
 * pending queue, the WindowModel it was built from and the listener told when it leaves the
 * screen. Windows are made through a Builder subclass that creates the window first and then
 * fills it in.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.im.base.idl.WindowModel;

import java.util.UUID;

public abstract class BaseWindow implements NotificationWindow {

    /** Given to a window in bind; the window calls it to take itself off the screen. */
    public interface CloseCallback {
        void close();
    }

    /** The view type the window was built for (Builder.type). */
    protected String windowType;
    private String windowId = UUID.randomUUID().toString();
    private int index;
    private WindowModel windowModel;
    private WindowDismissListener dismissListener;

    @Override
    public String getWindowId() {
        return windowId;
    }

    public int getIndex() {
        return index;
    }

    public WindowModel getWindowModel() {
        return windowModel;
    }

    public abstract View createView(Context context, ViewGroup parent);

    public abstract void bind(Context context, View view, CloseCallback closeCallback);

    public abstract int getType();

    /** The window is being closed. */
    public void onClose() {
    }

    /** The window's view has been taken down; the window is not shown again. */
    public void onRecycle() {
    }

    /** Tells the dismiss listener that this window has left the screen. */
    @SuppressWarnings("unchecked")
    public void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this, windowModel);
        }
    }

    /**
     * W is the window the builder makes and B the builder itself, so that the common setters keep
     * the subclass builder's type in a chain.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<W extends BaseWindow, B extends Builder<W, B>> {
        protected BaseWindow window;

        protected Builder() {
            window = buildWindow();
        }

        /** Sets the view type the window is built for. */
        public Builder<W, B> type(String viewType) {
            return applyType(viewType);
        }

        public B setWindowId(String windowId) {
            window.windowId = windowId;
            return (B) this;
        }

        public B setIndex(int index) {
            window.index = index;
            return (B) this;
        }

        public B setWindowModel(WindowModel windowModel) {
            window.windowModel = windowModel;
            return (B) this;
        }

        public B setOnDismissListener(WindowDismissListener<? super W> listener) {
            window.dismissListener = listener;
            return (B) this;
        }

        protected abstract Builder<W, B> applyType(String viewType);

        protected abstract BaseWindow buildWindow();

        public abstract W build();
    }
}
