/*
 * Publishes the state of the engine's current conference to one status handler as JSON strings.
 * attach() binds to the current session only when it is active and registers this singleton for
 * state and member events; detach() unregisters and drops the session. When the session moves to
 * Ended, an idle status is sent. Each member add or removal starts an asynchronous profile lookup,
 * and its result becomes a "started" status that splits members into the current user, users and
 * devices. Nothing is sent until setStatusListener supplies a handler, and member pushes also need
 * a session held by attach().
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.telebase.TelConfProjectionInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeleProjectionStatusCenter implements IConfSession.StateListener, IConfSession.MemberListener {
    private static final String TAG = "TeleConfProjectionStatusCenter";
    private static final int LIMIT = 4;
    private TelConfProjectionInterface.StatusHandler statusListener;
    private IConfSession confSession;
    /**
     * The holder class is initialised only on the first getInstance() call, so the JVM's
     * class-init rules create the single instance lazily and only once.
     */
    static class InstanceHolder {
        public static TeleProjectionStatusCenter INSTANCE = new TeleProjectionStatusCenter();

        private InstanceHolder() {
        }
    }

    public static TeleProjectionStatusCenter getInstance() {
        return TeleProjectionStatusCenter.InstanceHolder.INSTANCE;
    }

    private TeleProjectionStatusCenter() {
    }

    public void attach() {
        // Whatever the engine reports as current replaces the held session. When it is not active
        // the field is reset to null, so later member pushes and detach() do nothing.
        confSession = ConfEngine.getInstance().getCurrentSession();
        if (ConfUtils2.isSessionActive(confSession)) {
            confSession.addStateListener(this);
            confSession.addMemberListener(this);
        } else {
            confSession = null;
        }

    }

    public void detach() {
        // The field is cleared after unregistering, so a second call finds null and does nothing.
        if (confSession != null) {
            confSession.removeStateListener(this);
            confSession.removeMemberListener(this);
            confSession = null;
        }
    }

    public synchronized void setStatusListener(TelConfProjectionInterface.StatusHandler statusListener) {
        this.statusListener = statusListener;
    }

    public synchronized void clearStatusListener() {
        statusListener = null;
    }


    @Override
    public void onStateChange(final IConfSession.ConfState oldState, final IConfSession.ConfState newState) {
        if (newState == IConfSession.ConfState.Ended) {
            // Detaching before sending the idle status nulls confSession, so a later member
            // callback fails the check in pushMemberStatus and cannot send a "started" status.
            detach();
            if (statusListener != null) {
                final String endStatus = buildEndedStatusJson();
                statusListener.onStatusChange(endStatus);
            }
        }
    }

    /**
     * Produces {"status":{"currentType":"meeting","meetingStatus":"idle"}}. If a put throws, the
     * error is logged and whatever was built so far is returned, possibly just "{}".
     */
    private String buildEndedStatusJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject status = new JSONObject();
        try {
            status.put("currentType", "meeting");
            status.put("meetingStatus", "idle");
            jsonObject.put("status", status);
        } catch (Exception e) {
            Logger6.log(TAG, e);
            TeleConfLogger.log("tele_conf", TAG, e.getMessage());
        }
        return jsonObject.toString();
    }


    @Override
    public void onMemberAdd(ConfMember confMember) {
        pushMemberStatus();
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent stateChangeEvent) {

    }

    /**
     * Sends nothing unless both a handler and a session are held. The "status" part is built now,
     * but the message is finished and sent later inside the profile callback, which adds the
     * member lists.
     */
    private void pushMemberStatus() {
        if (statusListener != null && confSession != null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put("currentType", "meeting");
                status.put("meetingStatus", "started");
                jsonObject.put("status", status);
            } catch (Exception e) {
                Logger6.log(TAG, e);
                TeleConfLogger.log("tele_conf", TAG, e.getMessage());
            }

            // The lookup is asynchronous, so jsonObject is captured by the callback and completed
            // there. Members whose uid parses to 0 are left out of the request.
            ContactUtils.getUserProfileList2(toUidList(confSession.filterMembers(null)), new DataCallback<List<UserProfileObject>>() {
                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                    handleProfiles(userProfileObjects);
                }

                public void handleProfiles(List<UserProfileObject> userProfileObjects) {
                    // With a null list no status is sent at all. On onException the error is only
                    // logged, so that member change also sends nothing.
                    if(userProfileObjects == null) {
                        DDLog.c(TAG,"no profile objects");
                        return;
                    }
                    JSONObject memberInfo = new JSONObject();
                    JSONArray users = new JSONArray();
                    JSONArray devices = new JSONArray();
                    try{
                        for (UserProfileObject p : userProfileObjects) {
                            if(p != null) {
                                JSONObject member = new JSONObject();
                                member.put("name", p.nick);
                                member.put("uid", String.valueOf(p.uid));
                                member.put("avatar", p.avatarMediaId);
                                // The profile whose uid equals MainModuleUtils.getUid2() becomes
                                // "currentUser" and goes in neither array. The others are split on
                                // userType: 4 goes to "devices", any other value to "users". For
                                // example, profiles {self, uid 7 type 4, uid 9 type 1} give
                                // currentUser=self, devices=[7], users=[9].
                                if (p.uid != MainModuleUtils.getUid2()) {
                                    if (p.userType == 4) {
                                        devices.put(member);
                                    } else {
                                        users.put(member);
                                    }
                                } else {
                                    jsonObject.put("currentUser", member);
                                }
                            }
                        }
                        memberInfo.put("users", users);
                        memberInfo.put("devices", devices);
                        jsonObject.put("memberInfo", memberInfo);
                    } catch (Exception e) {
                        Logger6.log(TAG, e);
                    }

                    // This is checked again because clearStatusListener() may have run while the
                    // lookup was pending.
                    if (statusListener != null) {
                        statusListener.onStatusChange(jsonObject.toString());
                    }
                }

                @Override
                public void onException(String err, String reason) {
                    DDLog.c(TAG, StringUtils3.concat("getUserProfileList error: ", err, reason));
                }
            });
        }
    }

    /**
     * Each member uid string goes through LongParser.parseLong. Results equal to 0 are skipped, so
     * the list can be shorter than the member list.
     */
    private List<Long> toUidList(List<ConfMember> list) {
        List<Long> result = new ArrayList<>(list.size());
        for (ConfMember m : list) {
            long uid = LongParser.parseLong(m.getUid());
            if (uid != 0) {
                result.add(uid);
            }
        }
        return result;
    }

    @Override
    public void onMemberRemove(ConfMember confMember) {
        pushMemberStatus();
    }
}
