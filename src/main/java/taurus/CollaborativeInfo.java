/*
 * Describes one shared document in a collaborative session: owner uid, type, product, title,
 * thumbnail, auth type, action URL, space, folder, doc room and extension. Infos start empty or as
 * copies, are filled through setters or fromJson, and are written out as a string map by toMap.
 * setActionUrl rewrites the URL as it is stored, so it depends on the static urlParamBuilder and
 * on mType already being set. isSameResource and matchesResource compare infos on different sets
 * of fields.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollaborativeInfo {
    private static final String CLASS_TAG = "CollaborativeInfo";

    /**
     * These keys are shared by toMap and fromJson, so renaming one changes both the map output and
     * the JSON input format.
     */
    public static final String UID_KEY = "uid";
    private static final String TYPE_KEY = "type";
    private static final String PRODUCT_ID_KEY = "product_id";
    private static final String TITLE_KEY = "title";
    public static final String THUMB_URL_KEY = "thumbUrl";
    private static final String AUTH_TYPE_KEY = "auth_type";
    private static final String ACTION_URL_KEY = "action_url";
    private static final String SPACE_ID_KEY = "space_id";
    private static final String FOLDER_ID_KEY = "folder_id";
    public static final String DOC_ROOM_ID_KEY = "doc_room_id";
    private static final String DOC_EXT_KEY = "doc_ext";

    /**
     * Static and shared by all instances; normalizeActionUrl calls it whenever it appends bizFrom,
     * so it must be assigned before setActionUrl runs on an info with a valid type.
     */
    public static TextAppender urlParamBuilder;

    /**
     * KIND_0 from the no-arg constructor, which fromJson also uses; only the copy constructor and
     * setMode give it another value.
     */
    private int mode;
    private long mUid;
    private String extraInfo;
    private String mType;
    private String mProductId;
    private String mTitle;
    private String mThumbUrl;
    private String mAuthType;
    private String mActionUrl;
    private String mSpaceId;
    private String mFolderId;
    private String mDocRoomId;
    private String docExt;

    public static final String TYPE_0 = "0";
    public static final String TYPE_2 = "2";
    public static final String TYPE_4 = "4";

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;

    public CollaborativeInfo() {
        mode = KIND_0;
    }

    /**
     * Copies every field, including mode, extraInfo and docExt; mActionUrl is taken as is, without
     * being normalized again, and a null argument throws NullPointerException.
     */
    public CollaborativeInfo(CollaborativeInfo other) {
        this.mUid = other.mUid;
        this.mType = other.mType;
        this.extraInfo = other.extraInfo;
        this.mProductId = other.mProductId;
        this.mTitle = other.mTitle;
        this.mThumbUrl = other.mThumbUrl;
        this.mAuthType = other.mAuthType;
        this.mActionUrl = other.mActionUrl;
        this.mSpaceId = other.mSpaceId;
        this.mFolderId = other.mFolderId;
        this.mDocRoomId = other.mDocRoomId;
        this.mode = other.mode;
        this.docExt = other.docExt;
    }

    /**
     * The name of the user who shared the document: the uid that the sharing context copies into
     * each entry, looked up in the contacts; null when that user's profile is not known.
     */
    public String getCreatorName() {
        UserProfileObject profile = ContactUtils.getUserProfile2(mUid);
        return profile == null ? null : profile.nick;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getDocExt() {
        return docExt;
    }

    public void setDocExt(String docExt) {
        this.docExt = docExt;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
    }

    public String getAuthType() {
        return mAuthType;
    }

    public void setAuthType(String authType) {
        this.mAuthType = authType;
    }

    /**
     * The stored URL depends on mType at call time, so set the type first; fromJson keeps that
     * order.
     */
    public void setActionUrl(String actionUrl) {
        this.mActionUrl = normalizeActionUrl(actionUrl);
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    public void setSpaceId(String spaceId) {
        this.mSpaceId = spaceId;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public void setFolderId(String folderId) {
        this.mFolderId = folderId;
    }

    public String getDocRoomId() {
        return mDocRoomId;
    }

    public void setDocRoomId(String docRoomId) {
        this.mDocRoomId = docRoomId;
    }

    // Strips the runtime flag parameter and tags non-link documents with their origin.
    private String normalizeActionUrl(String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return actionUrl;
        }
        StringBuilder sb = new StringBuilder(actionUrl);
        String key = "&dd_func_rt=true&dd_rt_type=1";
        int keyIndex = sb.indexOf(key);
        // 29 is the length of key, so the delete removes exactly its first occurrence; if key is
        // absent, indexOf gives -1 and the guard skips the delete.
        int endIndex = keyIndex + 29;

        // Example: "a?x=1&dd_func_rt=true&dd_rt_type=1&y=2" has key at index 5, so characters 5 to
        // 33 go and "a?x=1&y=2" remains.
        if (keyIndex > 0) {
            sb.delete(keyIndex, endIndex);
        }
        String bizKey = "bizFrom";
        int bizKeyIndex = sb.indexOf(bizKey);
        // bizFrom is added only for a non-empty type other than "link" and only if the text
        // bizFrom appears nowhere in the URL, so normalizing twice adds it once.
        if (hasValidType() && bizKeyIndex < 0) {
            urlParamBuilder.appendTo(sb, bizKey, "videoMeeting");
        }
        return sb.toString();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * False for null, empty or exactly "link"; any other value, such as TYPE_0, counts as valid.
     */
    public boolean hasValidType() {
        return !TextUtils.isEmpty(mType) && !TextUtils.equals("link", mType);
    }

    @Override
    public String toString() {
        return "CollaborativeInfo{" + "mUid=" + mUid + ", mType='" + mType + '\''
                + ", mProductId='" + mProductId + '\''
                + ", mTitle='" + mTitle + '\''
                + ", mThumbUrl='" + mThumbUrl + '\''
                + ", mAuthType='" + mAuthType + '\''
                + ", mActionUrl='" + mActionUrl + '\''
                + ", mSpaceId='" + mSpaceId + '\''
                + ", mFolderId='" + mFolderId + '\''
                + ", mDocRoomId='" + mDocRoomId + '\'' + '}';
    }

    /**
     * Matches on uid, space, product and doc room id; type, title and URLs are ignored.
     * TextUtils.equals treats two nulls as equal but null and "" as different, so an info from
     * fromJson (empty strings) does not match one whose setters were never called.
     */
    public static boolean isSameResource(CollaborativeInfo lhs, CollaborativeInfo rhs) {
        if (lhs == null || rhs == null) {
            return false;
        }
        if (lhs.getUid() != rhs.getUid()) {
            return false;
        }
        if (!TextUtils.equals(lhs.getSpaceId(), rhs.getSpaceId())) {
            return false;
        }
        if (!TextUtils.equals(lhs.getProductId(), rhs.getProductId())) {
            return false;
        }
        return TextUtils.equals(lhs.getDocRoomId(), rhs.getDocRoomId());
    }

    /**
     * Compares type where isSameResource compares uid, so infos with different uids but the same
     * type, space, doc room and product match here but not there.
     */
    public boolean matchesResource(CollaborativeInfo other) {
        if (other == null) {
            return false;
        }
        if (!TextUtils.equals(other.mType, this.mType)) {
            return false;
        }
        if (!TextUtils.equals(other.getSpaceId(), this.mSpaceId)) {
            return false;
        }
        if (!TextUtils.equals(other.getDocRoomId(), this.mDocRoomId)) {
            return false;
        }
        return TextUtils.equals(other.getProductId(), this.mProductId);
    }

    /**
     * A null info gives an empty map. Space and folder ids pass through String.valueOf, so null
     * becomes the text "null", while other unset fields are stored as null values; mode and
     * extraInfo are left out.
     */
    public static Map<String, String> toMap(CollaborativeInfo info) {
        Map<String, String> result = new HashMap<>();
        if (info == null) {
            return result;
        }
        result.put(UID_KEY, String.valueOf(info.mUid));
        result.put(TYPE_KEY, info.mType);
        result.put(PRODUCT_ID_KEY, info.mProductId);
        result.put(TITLE_KEY, info.mTitle);
        result.put(THUMB_URL_KEY, info.mThumbUrl);
        result.put(AUTH_TYPE_KEY, info.mAuthType);
        result.put(ACTION_URL_KEY, info.mActionUrl);
        result.put(SPACE_ID_KEY, String.valueOf(info.mSpaceId));
        result.put(FOLDER_ID_KEY, String.valueOf(info.mFolderId));
        result.put(DOC_ROOM_ID_KEY, info.mDocRoomId);
        result.put(DOC_EXT_KEY, info.docExt);
        return result;
    }

    /**
     * Missing keys read as "" or 0, not null. The type is set before the action URL so
     * normalizeActionUrl sees it; a null json returns a blank info rather than null.
     */
    public static CollaborativeInfo fromJson(JSONObject json) {
        CollaborativeInfo info = new CollaborativeInfo();
        if (json == null) {
            return info;
        }
        info.setUid(json.optLong(UID_KEY));
        info.setType(json.optString(TYPE_KEY));
        info.setProductId(json.optString(PRODUCT_ID_KEY));
        info.setTitle(json.optString(TITLE_KEY));
        info.setThumbUrl(json.optString(THUMB_URL_KEY));
        info.setAuthType(json.optString(AUTH_TYPE_KEY));
        info.setActionUrl(json.optString(ACTION_URL_KEY));
        info.setSpaceId(json.optString(SPACE_ID_KEY));
        info.setFolderId(json.optString(FOLDER_ID_KEY));
        info.setDocRoomId(json.optString(DOC_ROOM_ID_KEY));
        info.setDocExt(json.optString(DOC_EXT_KEY));
        return info;
    }
}
