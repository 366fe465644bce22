/*
 * Shows a floating caller card for an incoming call. bindData takes a CallInfo, fills the avatar,
 * name, title, company, external-contact labels and work-number marker, and wires the close button
 * to dismiss. The name shown is the caller's nick, or the displayed number when the nick is a
 * masked form of it. When the caller has a positive user id with a profile,
 * TeleConfManager.fetchDisplayName may replace the name and avatar through its callback. Views are
 * looked up on each bind, so bindData must run before anything touches them, and label views are
 * reused across binds.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.label.ColorLabelTextView;
import com.alibaba.android.dingtalkbase.widgets.views.label.LabelLayout;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.AppLogger;
import taurus.AppResources9;
import taurus.CallInfo;
import taurus.ContactUtils;
import taurus.StringUtils2;
import taurus.TeleConfManager;

public class ContactFloatView extends BaseFloatView {
    // 头像
    private AvatarImageView avatarView;
    // 昵称
    private TextView nickView;
    // 标题
    private TextView headerView;
    // 职位
    private TextView positionView;
    // 公司名称
    private TextView companyView;
    // 关闭视图
    private View closeView;
    // 工作号码
    private View workNumberView;

    /**
     * Copied from CallInfo.uid on each bind and not read anywhere else in this file.
     */
    private long userId;
    private Context context;

    public ContactFloatView(Context context) {
        super(context);

        this.context = context;

        // 设置悬浮窗纵向位置
        WindowManager.LayoutParams windowManagerParam = getWindowManagerParam();
        // Samsung devices get y equal to half the screen height minus ActivityUtils.dpToPx
        // of 70. Other devices take ActivityUtils.dpToPx of 80.
        if ("samsung".equals(Build.MANUFACTURER.toLowerCase())) {
            int rightMargin = ActivityUtils.dpToPx(context, 70);
            int screenHeight = ActivityUtils.getScreenHeight(context);
            windowManagerParam.y = screenHeight / 2 - rightMargin;
        } else {
            windowManagerParam.y = ActivityUtils.dpToPx(context, 80);
        }

        // FLAG_SHOW_WHEN_LOCKED lets the card appear over the lock screen.
        windowManagerParam.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        setWindowManagerParam(windowManagerParam);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.Layout2.layout_conf_float_view_user_card_v3;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void bindData(Context context, Object data) {
        // Data that is not a CallInfo, including null, leaves the card untouched.
        if (!(data instanceof CallInfo)) {
            return;
        }
        final CallInfo info = (CallInfo) data;

        // The lookups happen here rather than in the constructor, so these fields stay null until
        // the first successful bind.
        headerView = (TextView) findViewById(AppResources9.Id.tv_contact_header);
        nickView = (TextView) findViewById(AppResources9.Id.tv_caller_nick);
        positionView = (TextView) findViewById(AppResources9.Id.tv_caller_position);
        companyView = (TextView) findViewById(AppResources9.Id.tv_caller_company);
        closeView = findViewById(AppResources9.Id.img_close);
        avatarView = (AvatarImageView) findViewById(AppResources9.Id.caller_avatar);
        LabelLayout labelLayout = (LabelLayout) findViewById(AppResources9.Id.tv_caller_labels);
        workNumberView = findViewById(AppResources9.Id.rl_work_number);

        headerView.setText(AppContextHolder.getInstance().getContext().getString(AppResources9.string.app_name));

        userId = info.uid;

        String nickName = info.nickName;
        String mediaId = null; // 用户头像
        // The profile lookup and the name fetch run only for positive uids. Otherwise mediaId
        // stays null and the avatar is bound from the nick alone.
        if (info.uid > 0) {
            final UserProfileObject profile = ContactUtils.getUserProfile2(info.uid);
            if (profile != null) {
                mediaId = profile.avatarMediaId;

                TeleConfManager.getInstance().fetchDisplayName(profile, new TeleConfManager.DisplayNameCallback() {
                    @Override
                    public void onResult(String mediaId, String fetchedName) {
                        // The callback applies the same masked-number rule as the direct path
                        // below. It skips an empty fetched name, so the earlier text stays.
                        if (!TextUtils.isEmpty(fetchedName)) {
                            if (isMaskedNameMatch(fetchedName, info.showNumber)) {
                                nickView.setText(info.showNumber);
                            } else {
                                nickView.setText(fetchedName);
                            }
                        }

                        // Avatar updates are skipped in debug mode, both here and below.
                        if (!AppLogger.isDebugMode()) {
                            if (!TextUtils.isEmpty(mediaId)) {
                                avatarView.b(mediaId, profile.avatarMediaId);
                            }
                        }
                    }
                });
            }
        }

        // For example, nick 138****5678 with showNumber 13812345678 shows the full number instead
        // of the masked nick.
        if (isMaskedNameMatch(nickName, info.showNumber)) {
            nickView.setText(info.showNumber);
        } else {
            nickView.setText(nickName);
        }

        if (!AppLogger.isDebugMode()) {
            avatarView.b(nickName, mediaId);
        }

        // An empty title hides the position row. The label branch below may hide it again for
        // external contacts.
        if (TextUtils.isEmpty(info.title)) {
            positionView.setVisibility(View.GONE);
        } else {
            positionView.setText(info.title);
            positionView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(info.orgName)) {
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(info.orgName);
        }

        // For external contacts with labels, the labels replace the position row and the company
        // line gains the external-contact hint.
        if (info.extContact && info.labelList != null && !info.labelList.isEmpty()) {
            labelLayout.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.GONE);

            showLabels(labelLayout, info.labelList);
            final String displayName = buildDisplayName(info.orgName);
            if (!TextUtils.isEmpty(displayName)) {
                companyView.setText(displayName);
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // Visibility is set on every bind, either way, so a reused card does not keep the previous
        // caller's marker.
        if (info.callWorkMobile) {
            workNumberView.setVisibility(View.VISIBLE);
        } else {
            workNumberView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Walks up to the larger of the child count and the label count. Label i goes into child i,
     * surplus children are hidden, and missing children are created and appended. For example, 3
     * children and 2 labels hide the third child, while 1 child and 3 labels create two new ones.
     * Each child is cast to ColorLabelTextView, so the layout must hold only those.
     */
    private void showLabels(LabelLayout labelLayout, List<LabelObject> labelList) {
        if (labelList != null && labelList.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            int numTextViews = labelLayout.getChildCount();
            int numOfLabels = labelList.size();
            int maxCount = numTextViews > numOfLabels ? numTextViews : numOfLabels;
            int paddingInPx = ActivityUtils.dpToPx(context, 8F);
            for (int i = 0; i < maxCount; i++) {
                LabelObject labelObject = null;
                if (i < numOfLabels) {
                    labelObject = labelList.get(i);
                }
                ColorLabelTextView textView = null;
                if (i < numTextViews) {
                    textView = (ColorLabelTextView) labelLayout.getChildAt(i);
                }

                if (labelObject == null && textView != null) {
                    //Hide no data view
                    textView.setVisibility(View.GONE);
                }
                if (labelObject != null) {
                    //Create new view
                    if (textView == null) {
                        textView = new ColorLabelTextView(context);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                        textView.setLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setPadding(paddingInPx, 0, paddingInPx, 0);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setMaxWidth(ActivityUtils.dpToPx(context, 100F));
                        labelLayout.addView(textView);
                    }
                    //Show data
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(labelObject.name);
                    textView.setTextColor(labelObject.color);
                }
            }
        } else {
            //Hide label layout
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when name contains **** after at least one character and the text before and
     * after it both appear in showPhoneNumber. A mask at index 0 is never a match. Because the
     * check uses contains, a name ending in **** matches on the prefix alone, and the two parts
     * need not sit at the ends of the number.
     */
    private boolean isMaskedNameMatch(String name, String showPhoneNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(showPhoneNumber)) {
            int maskIndex = name.indexOf("****", 0);
            if (maskIndex > 0) {
                String prefixPart = name.substring(0, maskIndex);
                int suffixIndex = maskIndex + 4;
                String suffixPart = name.substring(suffixIndex, name.length());
                if (showPhoneNumber.contains(prefixPart) && showPhoneNumber.contains(suffixPart)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns null for an empty orgName, which leaves the company text set earlier. Otherwise it
     * joins orgName with the external-contact hint in parentheses, as in orgName(hint).
     */
    private String buildDisplayName(String orgName) {
        String displayName = null;
        if (!TextUtils.isEmpty(orgName)) {
            final String externalHint = AppContextHolder.getInstance().getContext().getString(
                    AppResources9.string.dt_common_external_contact);
            displayName = StringUtils2.join(new String[]{orgName, "(", externalHint, ")"});
        }
        return displayName;
    }

}
