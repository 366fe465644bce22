/*
 * Groups conference helpers. It reorders a member list in place so that two chosen uids come
 * first. It pairs starting and stopping conference state with requesting and releasing audio
 * focus. It also reports the device CPU ABI and builds a one-line summary of a call record. The
 * focus methods share the "teleconf_focus" tag, so startFocus and stopFocus, or their callback
 * variants, are meant to be called in pairs around a conference.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.ArrayList;
import java.util.List;

public class ConfUtils4 {

    /**
     * 对人员列表里指定的成员置顶。(注意：这个方法会直接修改传入的userList的顺序。)
     */
    public static void promoteUsers(List<UserProfileObject> userList, long topUid1, long topUid2) {
        // Both uids must be positive; any other value, a null list or an empty list leaves the
        // list unchanged.
        if (userList == null || userList.isEmpty() || topUid1 <= 0 || topUid2 <= 0) {
            return;
        }

        UserProfileObject user1 = null;
        UserProfileObject user2 = null;
        for (UserProfileObject user : userList) {
            if (user == null) {
                continue;
            }
            // Because of the else-if, one user can fill only one slot, and topUid1 is checked
            // first; a later matching entry overwrites an earlier one.
            if (user.uid == topUid1) {
                user1 = user;
            } else if (user.uid == topUid2) {
                user2 = user;
            }
        }

        List<UserProfileObject> topList = new ArrayList<UserProfileObject>();
        if (user1 != null) {
            topList.add(user1);
        }
        if (user2 != null) {
            topList.add(user2);
        }

        // The two top users are removed and the rest keep their order. For [A, B, C, D] with
        // topUid1 = C and topUid2 = A, the result is [C, A, B, D].
        userList.remove(user1);
        userList.remove(user2);

        topList.addAll(userList);

        // Clearing and refilling keeps the same list instance, so every holder of the caller's
        // reference sees the new order.
        userList.clear();
        userList.addAll(topList);
    }

    public static void startFocus() {
        startFocusWithCallback(null);
    }

    public static void startFocusWithCallback(ConfStateHolder.ConfState listener) {
        // Conference state is started before focus is requested; stopFocusWithCallback mirrors
        // this by stopping state before releasing focus.
        ConfStateHolder.start(AppContextHolder.getInstance().getContext(), listener);
        //开始音频焦点
        startFocusTask();
    }

    public static void startFocusTask() {
        AudioFocus.AudioFocusListener focusListener = AudioFocusController.getInstance().getFocusListener();
        // A request is built and sent only when AudioFocus reports that a request with these two
        // values can be made; otherwise nothing happens.
        if (AudioFocus.getInstance().canRequestFocus(1, 2)) {
            AudioFocus.AudioFocusRequest focusRequest = new AudioFocus.AudioFocusRequest("teleconf_focus",
                    1, 2,
                    focusListener);
            AudioFocus.getInstance().requestFocus(focusRequest);
        }
    }

    public static void stopFocus() {
        stopFocusWithCallback(null);
    }

    public static void stopFocusWithCallback(ConfStateHolder.ConfState listener) {
        ConfStateHolder.stop(AppContextHolder.getInstance().getContext(), listener);
        //停止音频焦点
        releaseFocus();
    }

    public static void releaseFocus() {
        // The tag must match the one used in startFocusTask so the same request is abandoned; the
        // controller is then reset.
        AudioFocus.getInstance().abandonFocus("teleconf_focus", 1);
        AudioFocusController.reset();
    }

    public static String getCpuAbi() {
        String cpuAbi = null;

        // Below API 21 the single legacy CPU_ABI field is used; from 21 on, the first and
        // preferred entry of SUPPORTED_ABIS is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cpuAbi = Build.CPU_ABI;
        } else {
            final String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null && supportedAbis.length > 0) {
                cpuAbi = Build.SUPPORTED_ABIS[0]; // 获取第一个abi
            }
        }

        return cpuAbi;
    }

    public static boolean isArmCpu() {
        String cpuAbi = getCpuAbi();
        // An unknown ABI (null or empty) counts as ARM here, but not as x86 in isX86Cpu.
        return TextUtils.isEmpty(cpuAbi) || cpuAbi.startsWith("arm");
    }

    public static boolean isX86Cpu() {
        String cpuAbi = getCpuAbi();
        return !TextUtils.isEmpty(cpuAbi) && cpuAbi.startsWith("x86");
    }

    public static String getRecordDescription(ConfRecordItem record) {
        if (record == null) {
            return "";
        }

        // A call is incoming when its caller is not the current user. The result is the direction
        // text, a space, then either the duration or, for status 0, the no-connect text. A
        // connected record with lastTime 0 ends with an empty third column.
        boolean isIncoming = (record.callerId != ContactUtils.getCurrentUid2());
        boolean isNoConnect = (record.recordStatus == 0);
        String time = record.lastTime > 0 ? DateTextFormatter.getDurationText(record.lastTime) : "";

        String[] columns = new String[] {
                StringResolver.getString(isIncoming ? ResourceIds4.StringRes.dt_tele_call_incoming
                        : ResourceIds4.StringRes.dt_tele_call_outgoing),
                " ",
                isNoConnect ? StringResolver.getString(ResourceIds4.StringRes.conf_txt_status_no_connect)
                        : time
        };

        return StringUtils2.concat(columns);
    }

}
