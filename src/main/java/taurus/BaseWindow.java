/*
 * A floating notification window of the IM notification kit. A window makes its view, binds it
 * with a callback that closes it, says its type, and hears when it is closed and recycled. Each
 * window has its own id. Windows are made through a Builder subclass that creates the window
 * first and then fills it in.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

public abstract class BaseWindow {

    /** Given to a window in bind; the window calls it to take itself off the screen. */
    public interface CloseCallback {
        void close();
    }

    private final String windowId = UUID.randomUUID().toString();

    public String getWindowId() {
        return windowId;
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

    public abstract static class Builder {
        protected BaseWindow window;

        protected Builder() {
            window = buildWindow();
        }

        /** Sets the view type the window is built for. */
        public Builder type(String viewType) {
            return applyType(viewType);
        }

        protected abstract Builder applyType(String viewType);

        protected abstract BaseWindow buildWindow();

        public abstract BaseWindow build();
    }
}
