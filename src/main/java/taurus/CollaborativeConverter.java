/*
 * Converts collaborative-sharing context between its encoded wire form and app objects, and builds
 * localized texts for the sharing and force-follow UI. The wire form is JSON whose root holds a
 * sharing object with uid, force_follow (0 or 1) and a stack array, Base64-encoded with line
 * breaks stripped. encodeSharingContext writes it, and parseSharingContext, getSharingUid and
 * hasCollaborativeStack read it back through the same private Base64 helpers. buildContextParams
 * instead wraps a parsed context map into conference parameters tagged with version "2.0", a value
 * isV2Context accepts. The text builders fetch resources from the global context and fall back to
 * plain templates when no session info is given.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollaborativeConverter {
    private static final String SHARING_KEY = "sharing";
    private static final String STACK_KEY = "stack";
    public static final String CONTEXT_VERSION_V2 = "2.0";
    public static final String CONTEXT_VERSION_KEY = "collaborative_context_version";
    public static final String FLASH_SHARING_ID_KEY = "collaborative_flash_sharing_id";
    public static final String TAG = "CollaborativeConverter";
    private static final String FORCE_FOLLOW_KEY = "force_follow";

    /**
     * Accepts only strings with exactly two dot-separated parts whose first part is "2": "2.0"
     * passes, while "2", "2.0.1" and "3.0" fail, and empty or null input gives false.
     */
    public static boolean isV2Context(String context) {
        if (TextUtils.isEmpty(context)) {
            return false;
        }
        String[] arr = context.split("\\.");
        if (arr == null || arr.length != 2) {
            return false;
        }
        return "2".equals(arr[0]);
    }

    public static Map<String, String> buildContextParams(String context) {
        // Empty input, or a failure while building the JSON, returns an empty map, so callers
        // always get a non-null map.
        Map<String, String> senderInfo = new HashMap<>(2);
        if (TextUtils.isEmpty(context)) {
            return senderInfo;
        }
        Map<String, String> sharingInfo = JsonUtils.jsonStringToMap(context);
        // The current user's uid overrides any uid parsed from the context.
        sharingInfo.put("uid", String.valueOf(AppContextHolder.getInstance().getCurrentUser().getUid()));
        try {
            JSONObject contextObj = new JSONObject(sharingInfo);
            JSONArray arr = new JSONArray();
            arr.put(contextObj);
            JSONObject root = new JSONObject();
            root.put(SHARING_KEY, arr);
            String sharingJson = root.toString();
            // The encoded context and the version key are added together, so the version never
            // appears without a context.
            if (!TextUtils.isEmpty(sharingJson)) {
                senderInfo.put("collaborative_context",
                        base64Encode(sharingJson));
                senderInfo.put(CONTEXT_VERSION_KEY, CONTEXT_VERSION_V2);
            }
        } catch (JSONException e) {
            Logger6.error(TAG, e);
        }
        return senderInfo;
    }

    public static String getSharingUid(String contextStr) {
        if (TextUtils.isEmpty(contextStr)) {
            return "";
        }
        // The uid is read with optLong, so a missing or non-numeric uid returns "0" rather than an
        // empty string. Invalid JSON or a missing sharing object returns an empty string.
        String json = base64Decode(contextStr);
        try {
            JSONObject root = new JSONObject(json);
            JSONObject sharing = root.optJSONObject(SHARING_KEY);
            if (sharing == null) {
                return "";
            }

            return String.valueOf(sharing.optLong("uid"));
        } catch (JSONException e) {
            Logger6.error(TAG, e);
            return "";
        }
    }

    public static CollaborativeContext parseSharingContext(String contextStr) {
        // Returns null for empty input, invalid JSON or no sharing object. A missing or empty
        // stack still yields a context, holding an empty list.
        List<CollaborativeInfo> stacks = new ArrayList<>();
        if (TextUtils.isEmpty(contextStr)) {
            return null;
        }
        String json = base64Decode(contextStr);
        try {
            JSONObject root = new JSONObject(json);
            JSONObject sharing = root.optJSONObject(SHARING_KEY);
            if (sharing == null) {
                return null;
            }
            long uid = sharing.optLong("uid");
            boolean forceFollow = "1".equals(sharing.optString(FORCE_FOLLOW_KEY));
            JSONArray arr = sharing.optJSONArray(STACK_KEY);
            if (arr == null || arr.length() == 0) {
                return new CollaborativeContext(stacks, uid, forceFollow);
            }
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws on a non-object entry, which turns the whole parse into
                // null rather than skipping that entry. Each parsed entry gets the sharing uid
                // copied in.
                JSONObject stack = arr.getJSONObject(i);
                CollaborativeInfo info = CollaborativeInfo.fromJson(stack);
                info.setUid(uid);
                stacks.add(info);
            }
            return new CollaborativeContext(stacks, uid, forceFollow);
        } catch (JSONException e) {
            Logger6.error(TAG, e);
            return null;
        }
    }

    /**
     * This overload always Base64-encodes. For example, uid 42 with forceFollow true becomes a
     * sharing object with uid "42" (a string), force_follow 1 and the stack array; optLong later
     * reads that string back as 42.
     */
    public static String encodeSharingContext(List<CollaborativeInfo> stacks, long uid, boolean forceFollow) {
        return encodeSharingContext(stacks, String.valueOf(uid), true, forceFollow);
    }

    public static String encodeSharingContext(List<CollaborativeInfo> stacks, String uid) {
        return encodeSharingContext(stacks, uid, true, false);
    }

    public static String encodeSharingContext(List<CollaborativeInfo> stacks, String uid, boolean base64) {
        return encodeSharingContext(stacks, uid, base64, false);
    }

    public static String encodeSharingContext(List<CollaborativeInfo> stacks, String uid, boolean base64, boolean forceFollow) {
        try {
            JSONArray arr = new JSONArray();
            // Stacks are written only when the list is non-empty and its first element is
            // non-null. Otherwise an empty stack array is still emitted, and the parse reads it
            // back as an empty list.
            if (stacks != null && !stacks.isEmpty() && stacks.get(0) != null) {
                for (CollaborativeInfo content : stacks) {
                    arr.put(new JSONObject(CollaborativeInfo.toMap(content)));
                }
            }
            JSONObject sharing = new JSONObject();
            sharing.put("uid", uid);
            sharing.put(FORCE_FOLLOW_KEY, forceFollow ? 1 : 0);
            sharing.put(STACK_KEY, arr);
            JSONObject root = new JSONObject();
            root.put(SHARING_KEY, sharing);
            String json = root.toString();
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            // A JSON failure returns null, while the earlier early exit returns an empty string,
            // so callers must handle both.
            return base64 ? base64Encode(json) : json;
        } catch (JSONException e) {
            Logger6.error(TAG, e);
            return null;
        }
    }

    public static String getSharingTitle(CollaborativeSessionInfo sessionInfo) {
        Context ctx = Doraemon.getContext();
        // Without session info the template is formatted with no argument. With it, the sharer
        // name is the self label for the local user, the agent nick for others, or empty when
        // there is no member.
        String title = ctx.getResources().getString(ConfVideoR.string.dt_conf_video_collaborative_sharing);
        if (sessionInfo != null) {
            ConfMember sharer = sessionInfo.getMember();
            String sharerName = "";
            if (sharer != null) {
                //0:你 1:sharer.userNick
                sharerName = sharer.isSelf() ? ctx.getResources().getString(ConfVideoR.string.conf_txt_me_flag) : sharer.getAgent().userNick;
            }
            title = ctx.getResources().getString(ConfVideoR.string.dt_conf_video_collaborative_sharing, sharerName);
        }
        return title;
    }

    public static String getStartShareText(CollaborativeSessionInfo sessionInfo) {
        Context ctx = Doraemon.getContext();
        if (ctx == null) {
            return "";
        }
        String text = StringResolver.resolve(ConfVideoR.string.dt_conf_video_collaborative_start_share);
        if (sessionInfo != null) {
            ConfMember sharer = sessionInfo.getMember();
            String sharerName = "";
            if (sharer != null) {
                // 0:你 1:sharer.userNick
                sharerName = sharer.isSelf() ? ctx.getResources().getString(ConfVideoR.string.conf_txt_me_flag) : sharer.getAgent().userNick;
            }
            String stackTitle = "";
            if (sessionInfo.getCurrentInfo() != null) {
                stackTitle = sessionInfo.getCurrentInfo().getTitle();
                // An untitled current item falls back to its action URL, so the message still
                // names what is being shared.
                if (TextUtils.isEmpty(stackTitle)) {
                    stackTitle = sessionInfo.getCurrentInfo().getActionUrl();
                }
            }
            text = ctx.getResources().getString(ConfVideoR.string.dt_conf_video_collaborative_start_share, sharerName, stackTitle);
        }
        return text;
    }

    public static String getShareStoppedText(CollaborativeSessionInfo sessionInfo) {
        Context ctx = Doraemon.getContext();
        if (ctx == null) {
            return "";
        }
        String text = ctx.getResources().getString(ConfVideoR.string.dt_conf_video_collaborative_share_stopped);
        if (sessionInfo != null) {
            ConfMember sharer = sessionInfo.getMember();
            String sharerName = "";
            if (sharer != null) {
                // 共享者: sharer.userNick
                sharerName = sharer.getAgent().userNick;
            }
            String shareId = "";
            if (sessionInfo.getCurrentInfo() != null) {
                // The second argument is the current item's title, or empty when there is no
                // current item. Unlike the start text, the sharer is never replaced by the self
                // label.
                shareId = sessionInfo.getCurrentInfo().getTitle();
            }
            text = ctx.getResources().getString(ConfVideoR.string.dt_conf_video_collaborative_share_stopped, sharerName, shareId);
        }
        return text;
    }

    public static String getForceFollowToast(ICollaborativeManager cmgr) {
        Context ctx = Doraemon.getContext();
        if (ctx == null || cmgr == null) {
            return "";
        }
        Resources res = ctx.getResources();
        String presenterNick = "";
        // Active force follow gives the started toast, and the presenter gets the
        // follower-following toast alone. Others get that toast plus, after a comma, the following
        // text naming the presenter, whose nick is empty if no presenter is known.
        if (cmgr.isForceFollowActive()) {
            return res.getString(ConfVideoR.string.dt_conf_video_collaborative_force_follow_started_toast);
        } else {
            if (cmgr.isPresenter()) {
                return res.getString(ConfVideoR.string.dt_conf_video_collaborative_force_follow_follower_following_toast);
            } else {
                if (cmgr.getPresenter() != null) {
                    presenterNick = cmgr.getPresenter().getAgent().userNick;
                }
                String followingText = res.getString(ConfVideoR.string.dt_mozi_conf_start_following_toast, presenterNick);
                StringBuilder sb = new StringBuilder(res.getString(ConfVideoR.string.dt_conf_video_collaborative_force_follow_follower_following_toast));
                if (!TextUtils.isEmpty(followingText)) {
                    sb.append(',');
                    sb.append(followingText);
                }

                return sb.toString();
            }
        }
    }

    public static String getForceFollowCancelledToast(boolean isFromService) {
        Context ctx = Doraemon.getContext();
        if (ctx == null) {
            return "";
        }
        Resources res = ctx.getResources();
        // Cancellations from the service and cancellations by the follower use different texts.
        if (isFromService) {
            return res.getString(ConfVideoR.string.dt_conf_video_collaborative_force_follow_cancelled_toast);
        } else {
            return res.getString(ConfVideoR.string.dt_conf_video_collaborative_force_follow_cancelled_follower_toast);
        }
    }

    public static boolean hasCollaborativeStack(PropertyStore ps) {
        if (ps == null) {
            return false;
        }
        String context = ps.get("collaborative_context");
        if (TextUtils.isEmpty(context)) {
            return false;
        }
        try {
            String json = base64Decode(context);
            JSONObject root = new JSONObject(json);
            JSONObject sharing = root.optJSONObject(SHARING_KEY);
            if (sharing == null) {
                return false;
            }
            JSONArray arr = sharing.optJSONArray(STACK_KEY);
            // Only the first stack entry is checked; a missing or non-object first entry means
            // there is no stack.
            return arr != null && arr.optJSONObject(0) != null;
        } catch (JSONException e) {
            Logger6.error(TAG, e);
            return false;
        }
    }

    public static PropertyStore toExtensionInfo(CreateConfRequest req) {
        // Returns null when there is no request or no ext info; otherwise the ext info JSON string
        // is parsed into a new attribute store.
        if (req == null || TextUtils.isEmpty(req.getExtInfo())) {
            return null;
        }

        AttributeStore extensionInfo=new AttributeStore();
        extensionInfo.putAll(JsonUtils6.jsonStringToMap(req.getExtInfo()));
        return extensionInfo;
    }

    private static String base64Encode(String json) {
        String base64 = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
        // Base64.DEFAULT wraps long output with line breaks, so they are stripped to keep the
        // value on one line; decoding with DEFAULT still accepts the stripped form.
        return base64.replaceAll("\r|\n", "");
    }

    private static String base64Decode(String base64) {
        return new String(Base64.decode(base64.getBytes(), Base64.DEFAULT));
    }

    public static String describeState(ICollaborativeManager.State state, ConfMember presenter,
        String myUid) {
        if (state == null) {
            return "none";
        }
        // IDLE and null both report "none", and SHARING reports the local uid. Every other state
        // counts as following someone else, with the presenter uid when it is known.
        switch (state) {
            case IDLE:
                return "none";
            case SHARING:
                return "self:" + myUid;
            default:
                if (presenter != null) {
                    return "others:" + presenter.getUid();
                }
                return "others";
        }
    }
}
