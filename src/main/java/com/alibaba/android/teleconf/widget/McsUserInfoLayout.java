/*
 * Fills an inflated user card with a conference participant's avatar, nick, company and mobile
 * number. setUser picks the path. Unless the feature flag is on and the session captured at
 * construction is a cloud call, it goes straight to showUserInfo. Otherwise setCloudCallUser looks
 * up the preferred business-number org, then asks the conference manager for display info, and
 * shows either only the mobile or everything except the mobile. Every failure in that chain falls
 * back to showUserInfo.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.GetCallUserDisplayInfoRspModel;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.Map;

import taurus.ConfCallbacks;
import taurus.ConfEngine;
import taurus.ConfUtils2;
import taurus.ConferenceFeatureFlags;
import taurus.ConferenceManager3;
import taurus.ContactUtils;
import taurus.AppResources4;
import taurus.ConvertUtil2;
import taurus.DataCallback;
import taurus.JsonUtils6;
import taurus.StringUtils3;
import taurus.TeleConfManager;
import taurus.UserInfo2;

public class McsUserInfoLayout extends FrameLayout {
    private static final String TAG = "McsUserInfoLayout";
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView companyView;
    private TextView mobileView;
    /**
     * Read once in initViews, so a session that becomes current after this view is built is never
     * seen here.
     */
    private IConfSession confSession;

    public McsUserInfoLayout(Context paramContext) {
        super(paramContext);
        initViews();
    }

    public McsUserInfoLayout(Context paramContext,
     AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public McsUserInfoLayout(Context paramContext,
     AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initViews();
    }

    /**
     * Every constructor calls this, so the view fields are set before any show method dereferences
     * them. The avatar asks for twice the default image size.
     */
    private void initViews() {
        LayoutInflater.from(super.getContext()).inflate(AppResources4.LayoutIds.lyt_tele_user_info, this);
        this.avatarView = ((AvatarImageView)super.findViewById(AppResources4.ViewIds.icon_user_avatar));
        this.avatarView.setTFSImageSize(2 * AvatarImageView.DEFAULT_IMAGE_SIZE);

        this.nickView = ((TextView)super.findViewById(AppResources4.ViewIds.txt_user_nick));
        this.companyView = ((TextView)super.findViewById(AppResources4.ViewIds.txt_user_company));
        this.mobileView = ((TextView)super.findViewById(AppResources4.ViewIds.txt_user_mobile));
        this.confSession = ConfEngine.getInstance().getCurrentSession();
    }

    public void setUser(final UserInfo2 userInfo) {
        if (userInfo == null)
            return;

        // With the flag off, every user gets the plain display, whatever the session type.
        if (!ConferenceFeatureFlags.isOptCloudCallUserInfoDisplay()) {
            showUserInfo(userInfo);
            return;
        }

        if (ConfUtils2.isCloudCallSession(this.confSession))
            setCloudCallUser(userInfo);
        else
            showUserInfo(userInfo);
    }

    /**
     * A uid of zero or below cannot be used as calleeUid, so such users skip the remote lookup.
     */
    private void setCloudCallUser(final UserInfo2 userInfo) {
        if (userInfo.getUserId() <= 0L) {
            showUserInfo(userInfo);
            return;
        }

        // Both callbacks end in a render: failure falls back to the plain display, and data is
        // cast to TelBizNumInfo and handled below.
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, new DataCallback() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                showUserInfo(userInfo);
            }

            @Override
            public void onDataReceived(Object info) {
                handleTelBizNumInfo((TelBizNumInfo)info);
            }

            public void handleTelBizNumInfo(TelBizNumInfo info) {
                // A missing info or an org id of zero or below means there is no calling org to
                // send, so the plain display is used.
                if ((info == null) || (info.mOrgId <= 0L)) {
                    showUserInfo(userInfo);
                    return;
                }

                Map<String, String> conferenceExtension = JsonUtils6.jsonStringToMap(McsUserInfoLayout.this.confSession.getConfInfo().getSubject());

                GetCallUserDisplayInfoReqModel displayInfoReqModel = new GetCallUserDisplayInfoReqModel();
                displayInfoReqModel.currentCallOrg = info.mOrgId;
                displayInfoReqModel.calleeUid = userInfo.getUserId();
                // True only when the conference extension holds exactly the string "true" under
                // this key; a missing key or any other value gives false.
                displayInfoReqModel.hideCalleeNumber = "true".equals(conferenceExtension.get("hideCalleeNumber"));

                ConferenceManager3.getInstance().getCallUserDisplayInfo2(displayInfoReqModel,
                 new ConfCallbacks.StateCallback<GetCallUserDisplayInfoRspModel>() {
                    @Override
                    public void onSuccess(GetCallUserDisplayInfoRspModel model) {
                        DDLog.d("McsUserInfoLayout", "getCallUserDisplayInfo success");
                        if (model != null)
                            DDLog.d("McsUserInfoLayout", "GetCallUserDisplayInfoRspModel phone is empty : " + TextUtils.isEmpty(model.userPhone) + " relation is : " + model.relation);

                        // The mobile is hidden when there is no model, no phone, or the callee
                        // shares an org with the current user. For example, a phone of "138…" with
                        // relation 1 makes isSameOrgUser return false, so only the mobile is set
                        // and the avatar, nick and company are left untouched.
                        if ((model == null) || TextUtils.isEmpty(model.userPhone) || isSameOrgUser(model, userInfo))
                            McsUserInfoLayout.this.showInfoExcludeMobile(userInfo);
                        else
                            McsUserInfoLayout.this.showUserMobile(model.userPhone);
                    }

                    @Override
                    public void onFailure(String errorCode, String reason, Throwable throwable) {
                        // A failed display-info request degrades to the same plain display used
                        // when the flag is off.
                        DDLog.d("McsUserInfoLayout", StringUtils3.concat("getCallUserDisplayInfo failed: ", errorCode, ", ", reason));
                        //fallback
                        McsUserInfoLayout.this.showUserInfo(userInfo);
                    }
                });
            }
        });
    }

    /**
     * A relation of 1 from the server forces false, so the phone is shown without any org check.
     * Otherwise the result is true only if the callee and the current user share a non-zero org
     * id. Any null list yields false.
     */
    private boolean isSameOrgUser(GetCallUserDisplayInfoRspModel model, UserInfo2 mcsUserInfo) {
        if ((model != null) && (model.relation != null) && (model.relation.intValue() == 1))
            return false;

        if ((mcsUserInfo == null) || (mcsUserInfo.getOrgIds() == null)) {
            DDLog.d("McsUserInfoLayout", "mcsUserInfo has empty ordIdlist");
            return false;
        }
        UserProfileObject currentUser = ContactUtils.getCurrentUserProfileExtension();
        if ((currentUser == null) || (currentUser.orgIdList == null)) {
            DDLog.d("McsUserInfoLayout", "currentUser has empty ordIdlist");
            return false;
        }

        boolean relation = false;
        // For example, callee orgs [0, 5] against current orgs [5, 7]: 0 is skipped as a zero id,
        // 5 is found, and the loop stops with true.
        for (Long orgIds : mcsUserInfo.getOrgIds()) {
            if ((orgIds != null) && (ConvertUtil2.toLong(orgIds) != 0L) && (currentUser.orgIdList.contains(orgIds))) {
                relation = true;
                break;
            }
        }
        DDLog.d("McsUserInfoLayout", "final relation is : " + relation);
        return relation;
    }

    private void showUserMobile(String userMobile) {
        DDLog.d("McsUserInfoLayout", "showUserMobile");
        this.mobileView.setText(userMobile);
        // The mobile view may have been hidden by an earlier render.
        this.mobileView.setVisibility(View.VISIBLE);
    }

    private void showAvatar(UserInfo2 userInfo)	{
        // Here the avatar is keyed on the nick, whereas showUserInfo uses the display name.
        this.avatarView.loadAvatar(userInfo.getNickName(), userInfo.getAvatarMediaId());

        this.avatarView.setVisibility(View.VISIBLE);
    }

    private void showNick(UserInfo2 userInfo) {
        if (userInfo.isActive()) {
            this.nickView.setVisibility(View.VISIBLE);
            this.nickView.setText(userInfo.getNickName());
        } else {
            // A hidden nick takes no space in the layout.
            this.nickView.setVisibility(View.GONE);
        }
    }

    private void showCompany(UserInfo2 userInfo) {
        String company;
        // The org name or the company name is chosen by the user's own flag. When the chosen name
        // is empty, the view keeps its previous text and visibility.
        if (userInfo.isSelf())
            company = userInfo.getOrgName();
        else
            company = userInfo.getAuthOrgName();
        if (!TextUtils.isEmpty(company)) {
            this.companyView.setText(company);
            this.companyView.setVisibility(View.VISIBLE);
        }
    }

    private void showInfoExcludeMobile(UserInfo2 userInfo) {
        DDLog.d("McsUserInfoLayout", "showUserInfoExcludeMobile");
        // The mobile view is hidden first, so a number shown by an earlier call does not stay next
        // to the new user.
        this.mobileView.setVisibility(View.GONE);

        showAvatar(userInfo);
        showNick(userInfo);
        showCompany(userInfo);
    }

    private void showUserInfo(UserInfo2 userInfo) {
        DDLog.d("McsUserInfoLayout", "showUserInfo");
        // Outside cloud calls the avatar is shown and the mobile hidden. In cloud calls the avatar
        // is hidden and the mobile is fetched asynchronously instead.
        if (!ConfUtils2.isCloudCallSession(this.confSession)) {
            this.avatarView.loadAvatar(userInfo.getDisplayName(), userInfo.getAvatarMediaId());

            this.avatarView.setVisibility(View.VISIBLE);
            this.mobileView.setVisibility(View.GONE);
        }
        else {
            this.avatarView.setVisibility(View.GONE);
            userInfo.fetchMobile(new DataCallback() {
                @Override
                public void onProgress(Object data, int progress) {
                }

                // A failed mobile request is ignored, so the mobile view keeps whatever state it
                // had.
                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onDataReceived(Object mobile) {
                    showMobileText((String)mobile);
                }

                public void showMobileText(String mobile) {
                    // Only a non-empty number makes the mobile view visible; an empty result
                    // changes nothing.
                    if (!TextUtils.isEmpty(mobile)) {
                        McsUserInfoLayout.this.mobileView.setVisibility(View.VISIBLE);
                        McsUserInfoLayout.this.mobileView.setText(mobile);
                    }
                }
            });
        }

        // Nick and company are rendered synchronously in both branches, before any mobile number
        // comes back.
        showNick(userInfo);
        showCompany(userInfo);
    }
}
