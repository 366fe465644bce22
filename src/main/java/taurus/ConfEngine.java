/*
 * Declares the conference engine API, which callers reach through one shared instance. It covers
 * initialization with a context and configuration, creating, joining, entering and ending
 * conferences, fetching user and join info, and registering listeners and session filters.
 * getInstance always returns the same ConfEngineImpl, built once when InstanceHolder is first
 * loaded. Operations that produce a session or data report it through a Callback3 argument, not a
 * return value. getCurrentSession, getContext and getEngineConfig expose state that the
 * implementation holds.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.ConfEngineImpl;
import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.request.NewBlankConfRequest;

import java.util.List;

import owt.base.GrayConfigProvider;

public abstract class ConfEngine {
    /**
     * The JVM initializes this holder, and so constructs the engine, only on the first getInstance
     * call. Class initialization runs once even when several threads make that first call at the
     * same time.
     */
    static final class InstanceHolder {
        private static final ConfEngine instance;

        static {
            instance = new ConfEngineImpl();
        }

        private InstanceHolder() {
        }
    }

    /**
     * Lets initWithProvider take its configuration from an object, where initWithConfig takes a
     * fixed EngineConfig.
     */
    public interface EngineConfigProvider {
        EngineConfig getConfig();
    }

    public interface NewConfListener {
        void onNewConf(IConfSession session);
    }

    public interface ReleaseCallback {
        void onFinished();
    }

    /**
     * The single listener set by setSessionListener. Besides change notification, it gives a
     * yes-or-no answer through shouldAccept for a given session.
     */
    public interface SessionListener {
        void onSessionChanged(IConfSession session);

        boolean shouldAccept(IConfSession session);
    }

    /**
     * Predicates are added with addSessionFilter and removed with removeSessionFilter, and each
     * one answers whether a session matches.
     */
    public interface SessionPredicate {
        boolean matches(IConfSession session);
    }

    public static ConfEngine getInstance() {
        return InstanceHolder.instance;
    }

    public abstract void addNewConfListener(NewConfListener listener);

    public abstract void setSessionFilter(SessionPredicate predicate);

    public abstract void checkConfExists(String confId, Callback3<Boolean> callback3);

    public abstract void createBlankConf(NewBlankConfRequest newBlankConfRequest, Callback3<IConfSession> callback3);

    public abstract void createConf(CreateConfRequest createConfRequest, Callback3<IConfSession> callback3);

    public abstract void destroy();

    public abstract void enterConfById(ConfType confType, String confId, Callback3<IConfSession> callback3);

    public abstract void enterConfWithPassword(ConfType confType, String confId, String password, Callback3<IConfSession> callback3);

    public abstract void endConf(IConfSession session);

    public abstract void fetchInfoByIds(String confId, List<String> calleeList, Callback3<EngineIndexInfo> callback3);

    public abstract void fetchInfoList(List<String> calleeList, Callback3<EngineIndexInfo> callback3);

    public abstract void fetchJoinInfo(String conferenceId, Callback3<MoziGetJoinInfoResultModel> callback3);

    public abstract void fetchUserInfo(String conferenceId, Callback3<MoziConfUserModel> callback3);

    public abstract Context getContext();

    public abstract IConfSession getCurrentSession();

    public abstract EngineConfig getEngineConfig();

    public abstract BeanContext getServiceLocator();

    /**
     * Marked deprecated. Unlike initWithConfig and initWithProvider, it takes no configuration.
     */
    @Deprecated
    public abstract void init(Context context);

    public abstract void initWithConfig(Context context, EngineConfig engineConfig);

    public abstract void initWithProvider(Context context, EngineConfigProvider engineConfigProvider, boolean lazyLoad);

    public abstract void invokeRequest(StringPair2 stringPair2, Callback3 callback3);

    public abstract boolean isInitialized();

    public abstract void joinConf(JoinConfRequest joinConfRequest, Callback3<IConfSession> callback3);

    public abstract void prepareConf(CreateConfRequest createConfRequest, Callback3<IConfSession> callback3);

    public abstract void createConfWithProgress(CreateConfRequest createConfRequest, Callback3<IConfSession> callback3);

    public abstract void refreshSession(IConfSession session, Callback3 callback3);

    public abstract void releaseEngine(ReleaseCallback releaseCallback, boolean priority);

    public abstract void removeNewConfListener(NewConfListener newConfListener);

    public abstract void removeSessionFilter(SessionPredicate sessionPredicate);

    public abstract void setGrayConfigProvider(GrayConfigProvider grayConfigProvider);

    public abstract void setSessionListener(SessionListener sessionListener);

    public abstract void startConf(ConfType confType, Callback3<IConfSession> callback3);
}
