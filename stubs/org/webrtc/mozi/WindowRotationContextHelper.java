/*
 * Stand-in for the media engine's (WebRTC fork) holder of the window whose rotation the camera
 * follows, which no registry serves: the app sets a WindowContext; rotation is read from the
 * window's host activity when the context can provide one.
 */
package org.webrtc.mozi;

import android.content.Context;

public final class WindowRotationContextHelper {

    /** Gives the activity that hosts the window, or null. */
    public interface IContextProvider {
        Context getWindowHostActivityContext();
    }

    /** Hears the window rotation change (quarter turns, 0..3). */
    public interface WindowRotationListener {
        void onWindowRotation(int rotation);
    }

    /** The window: its rotation and the listeners told when it changes. */
    public interface WindowContext {
        void addWindowRotationLister(WindowRotationListener listener);

        void removeWindowRotationListener(WindowRotationListener listener);

        int getWindowRotation();

        void destroy();
    }

    private static volatile WindowContext sWindowContext;

    private WindowRotationContextHelper() {
    }

    public static void setWindowContext(WindowContext windowContext) {
        sWindowContext = windowContext;
    }

    public static WindowContext getWindowContext() {
        return sWindowContext;
    }

    /** The host activity of the window when the window context provides one, else the given context. */
    public static Context wrapGetRotationContext(Context context) {
        WindowContext windowContext = sWindowContext;
        if (windowContext instanceof IContextProvider) {
            Context host = ((IContextProvider) windowContext).getWindowHostActivityContext();
            if (host != null) {
                return host;
            }
        }
        return context;
    }
}
