/*
 * What a beacon check-in popup shows and does: its titles, text, icon (URL or icon-font resource and
 * colour), tag, buttons with their click listeners, the cancel icon, the punch-event style fields, its
 * priority among popups, the broadcast action and JS callback id of the face-photo flow it belongs
 * to, and extension values (check-in way, window type, push expiry). fromJSONObject reads a page's
 * object whose keys are these property names ("title", "content", "leftButton", "extension" ...).
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

import android.view.View;
import android.widget.PopupWindow;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import taurus.BasePopupWindow;

public class BleCheckNotifyObject {


    private String title;
    private String spaceTitle;
    private String content;
    private String icon;
    private int iconResId;
    private int iconColorResId;
    private boolean showTag;
    private String tagContent;
    private String leftButton;
    private String rightButton;
    private boolean showCancel;
    private int priority;
    private String intentAction;
    private String callbackId;
    private boolean useUnifyNotify;
    private boolean newPunchEventStyle;
    private String contentBarColor;
    private String punchBizTitle;
    private String punchRuleTitle;
    private String punchContent;
    private String punchIcon;
    private String punchContentIcon;
    private String punchLeftButton;
    private String punchRightButton;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener cancelClickListener;
    private PopupWindow.OnDismissListener onDismissListener;
    private BasePopupWindow.OnUpSlideListener upSlideListener;
    private Map<String, String> extension;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpaceTitle() {
        return spaceTitle;
    }

    public void setSpaceTitle(String spaceTitle) {
        this.spaceTitle = spaceTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconColorResId() {
        return iconColorResId;
    }

    public void setIconColorResId(int iconColorResId) {
        this.iconColorResId = iconColorResId;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public boolean isUseUnifyNotify() {
        return useUnifyNotify;
    }

    public void setUseUnifyNotify(boolean useUnifyNotify) {
        this.useUnifyNotify = useUnifyNotify;
    }

    public boolean isNewPunchEventStyle() {
        return newPunchEventStyle;
    }

    public void setNewPunchEventStyle(boolean newPunchEventStyle) {
        this.newPunchEventStyle = newPunchEventStyle;
    }

    public String getContentBarColor() {
        return contentBarColor;
    }

    public void setContentBarColor(String contentBarColor) {
        this.contentBarColor = contentBarColor;
    }

    public String getPunchBizTitle() {
        return punchBizTitle;
    }

    public void setPunchBizTitle(String punchBizTitle) {
        this.punchBizTitle = punchBizTitle;
    }

    public String getPunchRuleTitle() {
        return punchRuleTitle;
    }

    public void setPunchRuleTitle(String punchRuleTitle) {
        this.punchRuleTitle = punchRuleTitle;
    }

    public String getPunchContent() {
        return punchContent;
    }

    public void setPunchContent(String punchContent) {
        this.punchContent = punchContent;
    }

    public String getPunchIcon() {
        return punchIcon;
    }

    public void setPunchIcon(String punchIcon) {
        this.punchIcon = punchIcon;
    }

    public String getPunchContentIcon() {
        return punchContentIcon;
    }

    public void setPunchContentIcon(String punchContentIcon) {
        this.punchContentIcon = punchContentIcon;
    }

    public String getPunchLeftButton() {
        return punchLeftButton;
    }

    public void setPunchLeftButton(String punchLeftButton) {
        this.punchLeftButton = punchLeftButton;
    }

    public String getPunchRightButton() {
        return punchRightButton;
    }

    public void setPunchRightButton(String punchRightButton) {
        this.punchRightButton = punchRightButton;
    }

    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public View.OnClickListener getCancelClickListener() {
        return cancelClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public BasePopupWindow.OnUpSlideListener getUpSlideListener() {
        return upSlideListener;
    }

    public void setUpSlideListener(BasePopupWindow.OnUpSlideListener upSlideListener) {
        this.upSlideListener = upSlideListener;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public static BleCheckNotifyObject fromJSONObject(JSONObject json) {
        BleCheckNotifyObject object = new BleCheckNotifyObject();
        if (json == null) {
            return object;
        }
        object.title = json.optString("title", null);
        object.spaceTitle = json.optString("spaceTitle", null);
        object.content = json.optString("content", null);
        object.icon = json.optString("icon", null);
        object.iconResId = json.optInt("iconResId", 0);
        object.iconColorResId = json.optInt("iconColorResId", 0);
        object.showTag = json.optBoolean("showTag", false);
        object.tagContent = json.optString("tagContent", null);
        object.leftButton = json.optString("leftButton", null);
        object.rightButton = json.optString("rightButton", null);
        object.showCancel = json.optBoolean("showCancel", false);
        object.priority = json.optInt("priority", 0);
        object.intentAction = json.optString("intentAction", null);
        object.callbackId = json.optString("callbackId", null);
        object.useUnifyNotify = json.optBoolean("useUnifyNotify", false);
        object.newPunchEventStyle = json.optBoolean("newPunchEventStyle", false);
        object.contentBarColor = json.optString("contentBarColor", null);
        object.punchBizTitle = json.optString("punchBizTitle", null);
        object.punchRuleTitle = json.optString("punchRuleTitle", null);
        object.punchContent = json.optString("punchContent", null);
        object.punchIcon = json.optString("punchIcon", null);
        object.punchContentIcon = json.optString("punchContentIcon", null);
        object.punchLeftButton = json.optString("punchLeftButton", null);
        object.punchRightButton = json.optString("punchRightButton", null);
        JSONObject extension = json.optJSONObject("extension");
        if (extension != null) {
            object.extension = new HashMap<>();
            Iterator<String> keys = extension.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                object.extension.put(key, extension.optString(key));
            }
        }
        return object;
    }
}
