/*
 * Base for per-session helper objects, cached in the session's statistics map under their class
 * name. getExtra returns the cached instance, or creates one through a BeanContext-registered
 * factory, falling back to the no-arg constructor, then binds it and caches it. bind forwards
 * later session state changes to the onCalling, onRunning and onEnded hooks that subclasses
 * override.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

public class SessionExtra {
    public static final String TAG = "SessionExtra";
    public IConfSession session;

    private IConfSession.StateListener stateListener = new IConfSession.StateListener() {
        @Override
        public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
            // States other than Ended, Running and Calling are ignored.
            if (newState == IConfSession.ConfState.Ended) {
                onEnded();
            } else if (newState == IConfSession.ConfState.Running) {
                onRunning();
            } else if (newState == IConfSession.ConfState.Calling) {
                onCalling();
            }
        }
    };

    public static <T extends SessionExtra> T getExtra(IConfSession session, Class<T> clazz) {
        if (session == null) {
            return null;
        }

        // The key is the class name, so there is one instance per class per session; a value of
        // another type under that key counts as missing and is replaced.
        SessionExtra obj = CastUtils.castOrNull(session.getStatistics().getAttribute(clazz.getName()), clazz);
        if (obj == null) {
            try {
                SessionExtraFactory extraFactory = BeanContext.get(SessionExtraFactory.class);
                if (extraFactory != null) {
                    obj = extraFactory.createExtra(session, clazz);
                }
                if (obj == null) {
                    // Without a factory result, the class needs an accessible no-arg constructor;
                    // a failure is logged, and the extra is neither created nor cached.
                    obj = clazz.newInstance();
                }
                // bind runs before the put, so an instance is cached only after it bound without
                // throwing.
                obj.bind(session);
                session.getStatistics().setAttribute(clazz.getName(), obj);
            } catch (Throwable th) {
                DDLog.printThrowable(TAG, th);
            }
        }

        return (T)obj;
    }

    protected void bind(IConfSession session) {
        this.session = session;
        // For a session that has already ended, only the field is set: no onBind is called and no
        // state listener is added. A session that is already Running gets onRunning called
        // directly here.
        if (this.session.getState() != IConfSession.ConfState.Ended) {
            onBind(this.session);
            if (this.session.getState() == IConfSession.ConfState.Running) {
                onRunning();
            }
            this.session.addStateListener(stateListener);
        }
    }

    /**
     * 初始化
     */
    protected void onBind(IConfSession session) {

    }

    protected void onCalling() {

    }


    /**
     * 会议进入running
     */
    protected void onRunning() {

    }

    /**
     * 会议结束
     */
    protected void onEnded() {

    }
}
