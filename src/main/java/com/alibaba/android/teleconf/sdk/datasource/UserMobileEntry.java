/*
 * Maps a user's mobile number to a row of the tbusermobile table and back. The object's stateCode
 * and updateTime share one text column, written by toStateCode as the two values joined with a
 * comma and split apart again in fromeDbEntry; toDbEntry and toContentValues both use that
 * encoding, so a row reads back the same whichever path wrote it.
 */
package com.alibaba.android.teleconf.sdk.datasource;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import taurus.LongParser;

@DBTable(name = UserMobileEntry.TABLE_NAME) public class UserMobileEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tbusermobile";

    public static final String NAME_UID = "user_uid";

    public static final String NAME_MOBILE = "user_mobile";

    public static final String NAME_STATE_CODE = "user_state_code";

    /**
     * Separator inside the state-code column; a stateCode that itself contains a comma is split on
     * read, e.g. "a,b" with updateTime 7 is stored as "a,b,7" and reads back as stateCode "a" with
     * "b" handed to LongParser.
     */
    private static final String EXTRA_SPLITER = ",";

    //ID
    @DBColumn(name = NAME_UID, sort = 1, nullable = false, uniqueIndexName = "idx_" + TABLE_NAME + "_uid:1")
    public long uid;

    //手机号码
    @DBColumn(name = NAME_MOBILE, sort = 2, nullable = false)
    public String mobile;

    //国家代码
    @DBColumn(name = NAME_STATE_CODE, sort = 3, nullable = false)
    public String stateCode;

    public static UserMobileEntry toDbEntry(UserMobileObject userObject) {
        UserMobileEntry entry = new UserMobileEntry();
        // A null input yields an entry with default fields (uid 0, null strings) instead of
        // failing.
        if (userObject != null) {
            entry.uid = userObject.uid;
            entry.mobile = userObject.mobile;
            entry.stateCode = toStateCode(userObject);
        }
        return entry;
    }

    public static UserMobileObject fromeDbEntry(UserMobileEntry entry) {
        UserMobileObject userObject = new UserMobileObject();
        if (entry != null) {
            userObject.uid = entry.uid;
            userObject.mobile = entry.mobile;
            // A null or empty column skips parsing, leaving stateCode and updateTime as the new
            // object set them.
            String[] stateArr = TextUtils.isEmpty(entry.stateCode) ?
                    null :
                    entry.stateCode.split(EXTRA_SPLITER);
            if (stateArr != null) {
                // split keeps a leading empty field, so ",5", stored for a null stateCode, reads
                // back as stateCode "" with updateTime parsed from "5".
                if (stateArr.length > 0) {
                    userObject.stateCode = stateArr[0];
                }
                if (stateArr.length > 1) {
                    userObject.updateTime = LongParser.parseLong(stateArr[1]);
                }
            }
        }
        return userObject;
    }

    public static ContentValues toContentValues(UserMobileObject userObject) {
        ContentValues values = new ContentValues();
        // Unlike toDbEntry this reads userObject's fields directly, so it needs a non-null
        // argument.
        values.put(NAME_UID, userObject.uid);
        values.put(NAME_MOBILE, userObject.mobile);
        values.put(NAME_STATE_CODE, toStateCode(userObject));
        return values;
    }

    /**
     * Example: stateCode "x" and updateTime 5 give "x,5"; a null stateCode gives ",5" because the
     * comma is appended before the null check, and the time part is always present since
     * String.valueOf of a long never yields null.
     */
    private static String toStateCode(UserMobileObject userObject) {
        String[] stateCode=new String[2];
       stateCode[0]= userObject.stateCode;
        stateCode[1]= String.valueOf(userObject.updateTime);
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (int i = 0, len = stateCode.length; i < len; i++) {
            if (i != 0) {
                sb.append(EXTRA_SPLITER);
            }
            if (stateCode[i] != null) {
                sb.append(stateCode[i]);
            }
        }
        return sb.toString();
    }


}
