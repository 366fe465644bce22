/*
 * The meeting UI's saved settings (SharedPreferences "meeting_kit_sp"). It remembers which runtime
 * permissions were already asked for once, so that a later denial leads to the settings dialog.
 */
package com.jalrovik.uisdk.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeetingKitSp {
    private static final String SP_NAME = "meeting_kit_sp";
    private static final String KEY_REQUESTED_PERMISSIONS = "requested_permissions";

    private final SharedPreferences sp;

    public MeetingKitSp(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The permissions asked for so far, or null when none was ever recorded. */
    public List<String> getRequestedPermissions() {
        String saved = sp.getString(KEY_REQUESTED_PERMISSIONS, null);
        if (saved == null) {
            return null;
        }
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    public void setRequestedPermissions(List<String> permissions) {
        sp.edit().putString(KEY_REQUESTED_PERMISSIONS, TextUtils.join(",", permissions)).apply();
    }
}
