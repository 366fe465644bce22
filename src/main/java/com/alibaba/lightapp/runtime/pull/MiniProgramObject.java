/*
 * Describes one mini-program entry as stored in the cache: display data, a type, an added time and
 * a unique key. stringify and parse convert it to and from a JSON string, getUnique supplies its
 * identity, and compareTo orders entries newest first.
 */
package com.alibaba.lightapp.runtime.pull;

import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.instant.utils.TraceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.CoItem;

public class MiniProgramObject implements CoItem<MiniProgramObject> {
    /**
     * Each numeric code maps to an action path used when jumping; the first two codes share one
     * path.
     */
    public enum Type {
        THIRD_PARTY(1, "open_micro_app"),
        CUSTOM_MINI_APP(2, "open_micro_app"),
        PERSONALITY(3, "open_mini_app");

        private static final String URL_PREFIX = "exampleapp://client.example/action/";
        public final int code;
        public final String path;

        Type(int type, String path) {
            this.code = type;
            this.path = path;
        }

        /**
         * Only 2 and 3 have their own branches. Any other value, including the 0 that parse gets
         * from a missing type field, becomes THIRD_PARTY.
         */
        public static Type getType(int type) {
            if (type == 2) {
                return CUSTOM_MINI_APP;
            }
            if (type != 3) {
                return THIRD_PARTY;
            }
            return PERSONALITY;
        }

        /**
         * Joins prefix, path and extra with no separator, treating a null extra as empty. For
         * THIRD_PARTY with extra "?x=1", the result ends in "open_micro_app?x=1".
         */
        public String getJumpUrl(String extra) {
            if (extra == null) {
                extra = "";
            }
            return URL_PREFIX.concat(path).concat(extra);
        }
    }

    private static final String EXTRA = "extra";
    private static final String JUMPURL = "jumpurl";
    private static final String LOGO = "logo";
    private static final String NAME = "name";
    private static final String TIME = "time";
    private static final String TYPE = "type";
    private static final String UNIQUE = "unique";
    private long mAddedTimeInMills;
    private String mExtraParams;
    private String mJumpUrl;
    private String mLogo;
    private String mName;
    private Type mType;
    private String mUniqueKey;

    /**
     * Orders newest first, then by unique key ascending. With time 100 for this and 200 for object
     * the result is 1, so this sorts after object. Equal times fall back to the keys, which must
     * then be non-null. Both branches compute the same order.
     */
    @Override
    public int compareTo(MiniProgramObject object) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int compareResult = Long.compare(object.mAddedTimeInMills, mAddedTimeInMills);
            return compareResult != 0 ? compareResult : mUniqueKey.compareTo(object.mUniqueKey);
        } else {
            long time = object.mAddedTimeInMills;
            if (time > mAddedTimeInMills) {
                return 1;
            }
            if (time < mAddedTimeInMills) {
                return -1;
            }
            return mUniqueKey.compareTo(object.mUniqueKey);
        }
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public Type getType() {
        return mType;
    }

    public void setExtraParams(String mExtraParams) {
        this.mExtraParams = mExtraParams;
    }

    public String getExtraParams() {
        return mExtraParams;
    }

    @Override
    public String getUnique() {
        return mUniqueKey;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUniqueKey(String mUniqueKey) {
        this.mUniqueKey = mUniqueKey;
    }

    public String getUniqueKey() {
        return mUniqueKey;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String mJumpUrl) {
        this.mJumpUrl = mJumpUrl;
    }

    public long getAddedTimeInMills() {
        return mAddedTimeInMills;
    }

    public void setAddedTimeInMills(long mAddedTimeInMills) {
        this.mAddedTimeInMills = mAddedTimeInMills;
    }

    /**
     * Null string fields are left out, because org.json's put drops a key given null, and type is
     * written only when set. A JSONException yields null instead of a string.
     */
    @Override
    public String stringify() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(LOGO, mLogo);
            jsonObject.put(NAME, mName);
            if (mType != null) {
                jsonObject.put(TYPE, mType.code);
            }
            jsonObject.put(TIME, mAddedTimeInMills);
            jsonObject.put(EXTRA, mExtraParams);
            jsonObject.put(UNIQUE, mUniqueKey);
            jsonObject.put(JUMPURL, mJumpUrl);
            return jsonObject.toString();
        } catch (JSONException e) {
            TraceUtils.printLog("stringify error: e=", Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public String toString() {
        return stringify();
    }

    /**
     * Missing fields come back as empty strings, 0 for time and THIRD_PARTY for type, so a round
     * trip through stringify turns null fields into empty ones. Text that is not a JSON object
     * yields null.
     */
    public static MiniProgramObject parse(String json) {
        try {
            MiniProgramObject miniProgramObject = new MiniProgramObject();
            JSONObject jsonObject = new JSONObject(json);
            miniProgramObject.mLogo = jsonObject.optString(LOGO);
            miniProgramObject.mName = jsonObject.optString(NAME);
            miniProgramObject.mAddedTimeInMills = jsonObject.optLong(TIME);
            miniProgramObject.mType = Type.getType(jsonObject.optInt(TYPE));
            miniProgramObject.mExtraParams = jsonObject.optString(EXTRA);
            miniProgramObject.mJumpUrl = jsonObject.optString(JUMPURL);
            miniProgramObject.mUniqueKey = jsonObject.optString(UNIQUE);
            return miniProgramObject;
        } catch (JSONException e) {
            TraceUtils.printLog("reconstruct error: e=", Log.getStackTraceString(e));
            return null;
        }
    }
}
