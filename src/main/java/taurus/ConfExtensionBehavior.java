/*
 * Watches lock-info changes on a conference session. When the local member is host and the lock
 * moves from a locker that matches the conference type to one that does not, it pushes the
 * mute-on-join and attendance-remind settings through ConfControlService. The first lock-info
 * change also saves the old locker in session statistics as the extension biz type. getBizType
 * prefers that saved value over the conference scene.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class ConfExtensionBehavior extends BaseConfBehavior implements IConfSession.LockStatusListener {
    private static final String EXTENSION_BIZ_TYPE_KEY = "localExtensionBizType";
    private boolean firstRun = true;
    private IConfSession session;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        this.session = session;
        if (this.session != null) {
            this.session.addLockStatusListener(this);
        }
    }

    @Override
    public void markReady() {
        super.markReady();
    }

    @Override
    public void onLockStatusChange(ConfInfo.LockStatus old, ConfInfo.LockStatus state) {
    }

    @Override
    public void onLockInfoChange(String oldLocker, String currentLocker) {
        if (session == null || session.getConfInfo() == null) {
            return;
        }
        // The push happens on every change that matches, and is not limited to the first one.
        if (session.getSelf().isHost()
            && ConfSceneUtils.matchesBizType(session.getConfType(), oldLocker)
            && !ConfSceneUtils.matchesBizType(session.getConfType(), currentLocker)) {
            pushMuteConfig();
        }
        // firstRun makes only the first call record the attribute, so later changes never replace
        // the old locker saved first.
        if (!firstRun) {
            return;
        }
        firstRun = false;
        session.getStatistics().setAttribute(EXTENSION_BIZ_TYPE_KEY, oldLocker);
    }

    private void pushMuteConfig() {
        Map<String, String> map = new HashMap<>();
        // The auto-mute type is stored as its String.valueOf form, and the attendance-remind
        // setting adds its own key and value from the pair.
        map.put("mute_on_join", String.valueOf(ConfSettings.getMemberAttendConfAutoMuteType()));
        Pair<String, String> pair = AttendanceRemindSetting.pairForSync();
        map.put(pair.getFirst(), pair.getSecond());
        if (!map.isEmpty()) {
            session.getComponent(ConfControlService.class).updateConfSettings(map, null);
        }
    }

    /**
     * Returns an empty string when there is no session or conf info. Otherwise it returns the
     * stored biz type if that is non-empty, or the conference scene if not.
     */
    public static String getBizType(IConfSession session) {
        if (session == null || session.getConfInfo() == null) {
            return "";
        }

        String value = session.getStatistics().get(EXTENSION_BIZ_TYPE_KEY);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return session.getConfInfo().getScene();
    }
}
