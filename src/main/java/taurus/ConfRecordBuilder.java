/*
 * Turns a running conference's info model into an ApmtConfRecordItem for record lists. A host is
 * chosen from userList by its role bit and supplies the host fields. The remaining users become
 * members, contributing uids, a count and a joined name string. Returns null when confInfo or its
 * userList is null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConfRecordBuilder {

    public static ApmtConfRecordItem buildRunningRecordItem(MoziConfInfoModel confInfo) {
        if (confInfo == null || confInfo.userList == null) {
            return null;
        }
        ApmtConfRecordItem item = new ApmtConfRecordItem(ApmtConfRecordItem.ItemInfoType.RunningItemInfo);
        item.isRunning = true;
        // An audio_conf bizType, compared case-insensitively, maps to a VOIP conference. Any other
        // bizType maps to APMT_VIDEO_EXTRA.
        if (StringUtils3.equalsIgnoreCaseSafe(confInfo.bizType, "audio_conf")) {
            item.confType = ApmtBaseObject.ApmtConfType.APMT_VOIP_CONF;
        } else {
            item.confType = ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA;
        }
        item.conferenceId = confInfo.conferenceId;
        item.title = confInfo.title;

        // the host is the user whose role has the lowest bit set
        MoziConfUserModel callerInfo = CollectionUtils4.find(confInfo.userList, new Filter3<MoziConfUserModel>() {
            @Override
            public boolean filter(MoziConfUserModel user) {
                // role is boxed, so a null role is excluded before masking. For example, a role of
                // 3 qualifies and a role of 2 does not.
                return user != null && user.role != null && (user.role & 1) != 0;
            }
        });

        // When no host is found, hostUid, startTime, hostNick and avatarMediaId keep their
        // defaults, but title was already set above.
        if (callerInfo != null) {
            item.hostUid = LongParser.parse(callerInfo.userId);

            // Divides by 1000, so a value of 5000 becomes 5.
            item.startTime = LongParser.parse(confInfo.startTime) / 1000;

            item.hostNick = callerInfo.nick;

            item.title = confInfo.title;

            item.avatarMediaId = confInfo.groupAvatarId;
        }

        // Copying into a new list keeps confInfo.userList unchanged. If no host was found,
        // remove(null) drops the first null entry, if there is one.
        List<MoziConfUserModel> calleeInfoList = new LinkedList<>(confInfo.userList);
        calleeInfoList.remove(callerInfo);

        // Non-host users plus one for the host. This holds even when no host was found, and null
        // entries are still counted. Example: five users including the host give 4 + 1 = 5.
        item.memberCount = calleeInfoList.size() + 1;
        item.memberUids = new ArrayList<>();

        final String calleeSeparator = ApmtConfRecordItem.getSeparator();
        DDStringBuilder calleeNamesBuilder = DDStringBuilderProxy.getDDStringBuilder();
        boolean isFirst = true;
        for (MoziConfUserModel calleeInfo : calleeInfoList) {
            if (calleeInfo == null) {
                continue;
            }
            // Users without a nick still get their uid recorded.
            item.memberUids.add(LongParser.parse(calleeInfo.userId));
            if (TextUtils.isEmpty(calleeInfo.nick)) {
                continue;
            }
            if (!isFirst) {
                calleeNamesBuilder.append(calleeSeparator);
            }
            calleeNamesBuilder.append(calleeInfo.nick);
            isFirst = false;
        }
        item.memberNames = calleeNamesBuilder.toString();

        // Parsed as given, with no unit conversion, unlike startTime.
        item.duration = LongParser.parse(confInfo.confDuration);

        return item;
    }
}
