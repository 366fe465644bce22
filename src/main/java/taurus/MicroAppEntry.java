/*
 * Wraps one of three workspace sources (an org micro app, a shortcut or a user space) and tags it
 * with the type code set by whichever constructor ran. The accessors give values ready for
 * display. The type-gated ones return an empty string when the entry is of another kind, so
 * callers can bind text without null checks. isCurrentOa compares the held object with the
 * last-loaded model from OAInterface to tell whether this entry is the one currently open.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OALoadModel;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.oabase.models.ShortcutObject;
import com.alibaba.dingtalk.oabase.models.UserSpaceObject;

public class MicroAppEntry {
    public static final int TYPE_ORG = 0x01;
    public static final int TYPE_SHORTCUT = 0x02;
    public static final int TYPE_USER_SPACE = 0x03;
    private OrgMicroAPPObject orgMicroApp;
    private ShortcutObject shortcut;
    private UserSpaceObject userSpace;
    private int type;
    /**
     * Returned by getOrgId when no org object is held, as for a shortcut or user-space entry.
     */
    private static final long NO_ORG_ID = -1;

    public MicroAppEntry(ShortcutObject shortcut) {
        this.shortcut = shortcut;
        type = TYPE_SHORTCUT;
    }

    public MicroAppEntry(OrgMicroAPPObject orgMicroApp) {
        this.orgMicroApp = orgMicroApp;
        type = TYPE_ORG;
    }

    public MicroAppEntry(UserSpaceObject userSpace) {
        this.userSpace = userSpace;
        type = TYPE_USER_SPACE;
    }

    public long getOrgId() {
        return orgMicroApp == null ? NO_ORG_ID : orgMicroApp.orgId;
    }

    public String getOrgName() {
        // Checks both the type tag and the object. If setType changes the tag, an org entry yields
        // "" here rather than its name.
        return (type != TYPE_ORG || orgMicroApp == null) ? "" : orgMicroApp.orgName;
    }

    public String getWorkTabName() {
        return (type != TYPE_SHORTCUT || shortcut == null) ? "" : shortcut.getWorkTabName();
    }

    public String getIcon() {
        return (type != TYPE_SHORTCUT || shortcut == null) ? "" : shortcut.getIcon();
    }

    public String getOrgCid() {
        return orgMicroApp == null ? "" : orgMicroApp.orgCid;
    }

    public String getOrgIcon() {
        // A shortcut entry gets null here, while a non-shortcut entry without org data gets "", so
        // callers must handle both.
        return shortcut == null ? (orgMicroApp == null ? "" : orgMicroApp.orgIcon) : null;
    }

    public String getOrgLogo() {
        return orgMicroApp != null ? orgMicroApp.orgLogo : null;
    }

    public boolean isCurrentOa(Context context) {
        OALoadModel oaLoadModel = OAInterface.getInterfaceImpl().getLastOALoadModel(context);
        // With no recorded last load, the entry is never current. oaType 1 matches by orgId.
        // oaType 2 matches when both the shortcut type and value are equal, and TextUtils.equals
        // treats two null values as equal. Any other oaType, or a missing object on either side,
        // falls through to false.
        if (oaLoadModel != null) {
            // oaType 1: org, 2: shortcut
            if (oaLoadModel.oaType == 1 && orgMicroApp != null) {
                return orgMicroApp.orgId == oaLoadModel.orgId;
            } else if (oaLoadModel.oaType == 2 && shortcut != null && oaLoadModel.shortcutObject != null) {
                return shortcut.type == oaLoadModel.shortcutObject.type && TextUtils.equals(shortcut.value, oaLoadModel.shortcutObject.value);
            }
        }
        return false;
    }

    public OrgMicroAPPObject getOrgMicroApp() {
        return orgMicroApp;
    }

    public ShortcutObject getShortcut() {
        return shortcut;
    }

    public UserSpaceObject getUserSpace() {
        return userSpace;
    }

    public boolean isShortcutType() {
        return type == TYPE_SHORTCUT;
    }

    public boolean isOrgType() {
        return type == TYPE_ORG;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the tag changes and the held object stays, so the type-gated getters may then return ""
     * for it.
     */
    public void setType(int type) {
        this.type = type;
    }
}
