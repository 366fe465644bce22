/*
 * The meeting side's state kept across a call started from a chat: the profile of the user a call was
 * offered to (PhoneCallActionItem caches it, PhoneCallClickHandler dials from it, querying the user
 * only when it is not cached). init() is the meeting module's start: the launch task AVMeeting runs it (through
 * DTMeetingModuleImpl) in the main process, and it sets up the tele conf module (TelConfInterface) as its
 * application hooks say: init, then onApplicationCreate (meeting push and sync handlers, engine, VoIP). What needs
 * a signed-in user waits for the login event (AppStateEvent 1), as the other modules' start-up work does: then the
 * meeting begin/end pushes are listened to (incoming meeting screen) and the meeting config is pulled.
 */
package taurus;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeetingManager {

    public static final MeetingManager instance = new MeetingManager();

    /** Cached profiles by account id (UserBean.vieweeAccountId, the uid the call dialog carries). */
    private final Map<String, UserBean> users = new ConcurrentHashMap<>();

    /** One listener, so that a later init() does not subscribe a second one. */
    private final MessageListener2<AppStateEvent> loginListener = new MessageListener2<AppStateEvent>() {
        @Override
        public void onMessage(AppStateEvent event) {
            if (event != null && event.getState() == 1) {
                TelConfInterface teleConf = TelConfInterface.getInterfaceImpl();
                teleConf.registerNotificationListeners();
                teleConf.pullConfConfig();
            }
        }
    };

    public void init() {
        users.clear();
        TelConfInterface teleConf = TelConfInterface.getInterfaceImpl();
        teleConf.init(AppContextHolder.getInstance().getApplication());
        teleConf.onApplicationCreate();
        ServiceLocator2.subscribe(AppStateEvent.class, loginListener);
    }

    public void cacheUserBean(UserBean user) {
        if (user != null && user.vieweeAccountId != null) {
            users.put(user.vieweeAccountId, user);
        }
    }

    public UserBean getUserBean(String userId) {
        return userId == null ? null : users.get(userId);
    }
}
