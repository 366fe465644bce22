/*
 * Opens room-related pages through internal links, and loads, caches and lists conference rooms.
 * loadRoomForSession reads license and owner ids from the session's license map. It reuses a room
 * cached in the session statistics when both ids match; otherwise it queries VideoRoomBookIService
 * and caches the converted result. Results go back on the main thread through CallbackUtils, and
 * failures become CallResult values.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.sdk.idl.model.room.MoziQueryRoomBookPageParam;
import com.alibaba.android.teleconf.sdk.idl.model.room.MoziRoomBookPageModel;
import com.alibaba.android.teleconf.sdk.idl.model.room.MoziRoomModel;
import com.alibaba.android.teleconf.sdk.idl.model.room.QueryRoomParam;
import com.alibaba.android.teleconf.sdk.idl.service.VideoRoomBookIService;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfRoomHelper {

    private static final String TAG = "ConfRoomHelper";
    private static final String ROOM_OBJECT_KEY = "conf_room_object";

    public static void openRoom(Activity activity, ConfRoomObject room) {
        openRoomForConf(activity, room, null);
    }

    public static void openRoomForConf(Activity activity, ConfRoomObject room, String confId) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String jumpLink;

        // A room's own jumpLink wins; otherwise the built-in link is used, whose page parameter
        // carries a $conferenceId$ placeholder.
        if (room != null && !TextUtils.isEmpty(room.jumpLink)) {
            jumpLink = room.jumpLink;
        } else {
            jumpLink = "confapp://client/action/open_mini_app?miniAppId=MINI_APP_ID&page=pages%2Flist%2Flist%3FconfId%3D$conferenceId$";
        }

        // The placeholder is always replaced, with an empty string when confId is empty; confId
        // "c1" turns confId%3D$conferenceId$ into confId%3Dc1.
        if (!TextUtils.isEmpty(confId)) {
            jumpLink = jumpLink.replace("$conferenceId$", confId);
        } else {
            jumpLink = jumpLink.replace("$conferenceId$", "");
        }

        Uri uri = Uri.parse(jumpLink);
        // Navigation goes through MainModuleUtils with an empty bundle.
        MainModuleUtils.navigateFromUrlInternally2(activity, uri, bundle);
    }

    public static void openRoomForSession(final Activity activity, final IConfSession session) {
        // Without a session, the default page opens with no conference id.
        if (session == null) {
            openRoomForConf(activity, null, null);
            return;
        }
        // Both outcomes open a page. A failure, or a null room on success, uses the default link,
        // still filled with the session's local user id.
        loadRoomForSession(session, new ResultCallback<ConfRoomObject>() {
            @Override
            public void onSuccess(ConfRoomObject confRoomObject) {
                openRoomForConf(activity, confRoomObject, session.getLocalUserId());
            }

            @Override
            public void onFailure(CallResult callResult) {
                openRoomForConf(activity, null, session.getLocalUserId());
            }
        });

    }

    public static void openChooseCloudRoom(Activity activity, IConfSession session) {
        if (activity != null && session != null) {
            Bundle bundle = new Bundle();
            String jumpLink = "confapp://client/action/im_open_hybrid_panel?hybridType=online&pageUrl=https%3A%2F%2Fh5.confapp.example%2FfocusApp%2Findex.html%3Fsource%3DmobileVideo%26header%3D1%26confId%3D$conferenceId$%23%2FchooseCloudRoom";
            // The session's local user id fills the conference placeholder.
            String finalUrl = jumpLink.replace("$conferenceId$", session.getLocalUserId());
            Uri uri = Uri.parse(finalUrl);
            MainModuleUtils.navigateFromUrlInternally2(activity, uri, bundle);
        }
    }

    public static void openCloudRoomPage(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the cloud room page directly, with no conference id and a null bundle.
        String jumpLink = "https://h5.confapp.example/focusApp/index.html?#/cloudRoom";
        Uri uri = Uri.parse(jumpLink);
        MainModuleUtils.navigateFromUrlInternally2(activity, uri, (Bundle) null);
    }

    public static void saveRoomToSession(IConfSession session, ConfRoomObject confRoom) {
        // The room is cached in the session's statistics map under the key that loadRoomForSession
        // reads back.
        if (session != null && session.getStatistics() != null && confRoom != null) {
            session.getStatistics().put(ROOM_OBJECT_KEY, confRoom);
        }
    }

    public static void loadRoomForSession(final IConfSession session,
                                          final ResultCallback<ConfRoomObject> callback) {
        if (session == null || session.getStatistics() == null) {
            // A missing session or statistics map fails at once, so no query is made.
            CallbackUtils.callOnMain(callback, CallResult.failure("no invalid conf session"));
            return;
        }

        // Only a cached value of type ConfRoomObject can satisfy the match below.
        ConfRoomObject confRoom = CastUtils.castOrNull(
                session.getStatistics().get(ROOM_OBJECT_KEY),
                ConfRoomObject.class);

        Map<String, String> map = ConfSessionUtil.getLicenseMap(session);
        // Without a license map both ids are 0, so only a cached room with roomId 0 and ownerId 0
        // can be reused.
        long licenseId = map == null ? 0 : LongParser.parse(map.get("license_id"));
        long ownerId = map == null ? 0 : LongParser.parse(map.get("owner_id"));
        // For example, license_id "42" and owner_id "7" reuse a cached room with roomId 42 and
        // ownerId 7; any mismatch leads to a new query.
        if (confRoom != null
                && confRoom.roomId == licenseId
                && confRoom.ownerId == ownerId) {
            CallbackUtils.callOnMain(callback, confRoom);
            return;
        }

        VideoRoomBookIService service = ServiceFactory.get(VideoRoomBookIService.class);
        // Without the RPC service, the call fails on the main thread and no query is made.
        if (service == null) {
            CallbackUtils.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        // 调用获取 license
        QueryRoomParam param = new QueryRoomParam();
        // The query uses the same ids that the cache check compared.
        param.roomId = licenseId;
        param.ownerId = ownerId;
        service.queryBasicRoomInfo(param, new LoadCallback<MoziRoomModel>() {
            @Override
            public void onException(String s, String s1, Throwable throwable) {
                CallResult result = CallResult.ofMessages(s, s1);
                // The failure is logged, and the two message strings are passed on as the failure
                // result.
                DDLog.c(TAG, StringHelper.concat("get room info failed: ", CallResult.toText(result)));

                CallbackUtils.callOnMain(callback, result);
            }

            @Override
            public void onLoadSuccess(MoziRoomModel resultModel) {
                if (resultModel == null) {
                    CallbackUtils.callOnMain(callback, CallResult.ofMessages("resultModel is null"));
                    return;
                }
                ConfRoomObject confRoom = ConfRoomConverter.toConfRoom(resultModel);
                // A room that fails to convert is handed to the callback as a null room and is not
                // cached.
                if (confRoom == null) {
                    CallbackUtils.callOnMain(callback, (ConfRoomObject) null);
                    return;
                }

                // Caching before the callback lets the next call for the same license and owner
                // skip the query.
                saveRoomToSession(session, confRoom);
                CallbackUtils.callOnMain(callback, confRoom);
            }
        });
    }

    public static String toLicenseExtInfo(ConfRoomObject confRoom) {
        // A null or free room gives an empty string, so no license info is attached.
        if (confRoom == null || confRoom.free) {
            return "";
        }

        // Builds a flat JSON object of five stringified fields; for example, roomId 42 gives
        // license_id "42".
        Map<String, String> map = new HashMap<>();
        map.put("license_id", String.valueOf(confRoom.roomId));
        map.put("license_type", String.valueOf(confRoom.ownerType));
        map.put("owner_id", String.valueOf(confRoom.ownerId));
        map.put("max_duration", String.valueOf(confRoom.durationMin));
        map.put("max_amount", String.valueOf(confRoom.capacity));
        return JsonUtils.mapToJsonString(map);
    }

    public static void queryRoomBookList(ResultCallback<List<ConfRoomObject>> callback) {
        queryRoomBookListFiltered(callback, null);
    }

    public static void queryRoomBookListFiltered(
            final ResultCallback<List<ConfRoomObject>> callback, final Filter3<ConfRoomObject> filter) {
        VideoRoomBookIService service = ServiceFactory.get(VideoRoomBookIService.class);
        if (service == null) {
            CallbackUtils.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        // The parameter is sent with its default field values; nothing is set on it here.
        MoziQueryRoomBookPageParam param = new MoziQueryRoomBookPageParam();
        service.queryRoomBookPage(param, new LoadCallback<MoziRoomBookPageModel>() {
            @Override
            public void onException(String s, String s1, Throwable throwable) {
                CallResult result = CallResult.ofMessages(s, s1);
                DDLog.c(TAG, StringHelper.concat("kickMembers failed: ", CallResult.toText(result)));

                CallbackUtils.callOnMain(callback, result);
            }

            @Override
            public void onLoadSuccess(MoziRoomBookPageModel resultModel) {
                if (resultModel == null) {
                    CallbackUtils.callOnMain(callback, CallResult.ofMessages("resultModel is null"));
                    return;
                }
                List<ConfRoomObject> roomList
                        = ConfRoomConverter.toConfRoomList(resultModel.roomBookModels);
                DDLog.d(TAG, "getRoomModelList success, count = " + (roomList == null ? 0 : roomList.size()));

                if (filter != null && roomList != null) {
                    // Walking backwards lets remove(pos) drop a room without shifting the indexes
                    // still to be visited; rooms for which filter returns false are removed.
                    for (int pos = roomList.size() - 1; pos >= 0; pos--) {
                        if (!filter.filter(roomList.get(pos))) {
                            roomList.remove(pos);
                        }
                    }
                }
                // The callback receives the converter's own list, filtered in place.
                CallbackUtils.callOnMain(callback, roomList);
            }
        });
    }

    public static String getRoomDisplayName(ConfRoomObject confRoomObject) {
        // A null room gives an empty name.
        if (confRoomObject == null) {
            return "";
        }

        // A free room gets the localized free label appended in parentheses, so name "A" becomes
        // "A(" plus the label plus ")"; other rooms return the name alone.
        return confRoomObject.free
                ? StringHelper.concat(confRoomObject.name, "(",
                StringResolver.getString(ConfResources.string.dt_conf_voip_free), ")")
                : confRoomObject.name;
    }
}
