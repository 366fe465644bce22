/*
 * Routes float-window calls to whichever FloatViewStateBase delegate is installed, and lets
 * callers suppress the window under an integer key. showForKey records the key in the session
 * statistics under TAG and hides the window. hideForKey shows it again only when no key is stored
 * or the stored key matches, and it clears the key first. The statistics entry therefore acts as a
 * single-slot lock: a later suppressor overwrites an earlier one. With no delegate every call does
 * nothing, isShowing is false and the sticky state is 0.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class FloatManagerHost extends FloatViewStateBase {

    private static final String TAG = "TeleConfFloatManagerHost";
    private static final int DEFAULT_STATE = 0;

    /**
     * Null until setDelegate is called, and every forwarding method checks for that.
     */
    private FloatViewStateBase delegate;

    public static FloatManagerHost getInstance() {
        return FloatManagerHost.InstanceHolder.INSTANCE;
    }

    public void setDelegate(FloatViewStateBase delegate) {
        this.delegate = delegate;
    }

    @Override
    public void show() {
        if (delegate != null) {
            delegate.show();
        }
    }

    @Override
    public void show(IConfSession session) {
        if (delegate != null) {
            delegate.show(session);
        }
    }

    @Override
    public void hide() {
        if (delegate != null) {
            delegate.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (delegate != null) {
            return delegate.isShowing();
        }
        return false;
    }

    @Override
    public int getStickyState() {
        if (delegate != null) {
            return delegate.getStickyState();
        }
        return DEFAULT_STATE;
    }

    public void showForKey(int key) {
        showForKey(key, ConfEngine.getInstance().getCurrentSession());
    }

    /**
     * Despite its name this only stores the key and then hides. A null session skips storing the
     * key but the window is still hidden.
     */
    public void showForKey(int key, IConfSession session) {
        if (session != null) {
            session.getStatistics().put(TAG, String.valueOf(key));
        }
        hide();
    }

    public void hideForKey(int key) {
        hideForKey(key, ConfEngine.getInstance().getCurrentSession(), false);
    }

    public void hideForKey(int key, IConfSession session, boolean forceShow) {
        // A missing session or a disabled float returns before the stored key is read or cleared,
        // so the suppression stays in place.
        if (session == null || ConfUtils.isFloatDisabled(session)) {
            return;
        }

        String value = session.getStatistics().get(TAG);
        //检查key是否合法
        if (TextUtils.isEmpty(value) || String.valueOf(key).equals(value)) {
            //清空key
            session.getStatistics().put(TAG, null);
            // forceShow passes this session to the delegate; otherwise the no-argument show lets
            // the delegate pick its own session.
            if (forceShow) {
                show(session);
            } else {
                show();
            }
        }
    }

    /**
     * The holder idiom creates the singleton on the first getInstance call.
     */
    static final class InstanceHolder {
        static final FloatManagerHost INSTANCE = new FloatManagerHost();

        private InstanceHolder() {
        }
    }
}
