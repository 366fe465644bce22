/*
 * Shows a list of call-management cards for one organization, with an optional ad banner above it,
 * and lets the user switch the organization used for business calls. After onCreate records the
 * current employee's org, onActivityCreated fetches the current business number and then calls
 * loadManageInfo. On the first load it shows the cached first card, then replaces it with the
 * server model and binds the ad. Tapping a business-call card reaches onProgress2, which loads all
 * business numbers and opens a selection menu; choosing an entry runs switchBizOrg, which reloads
 * the list on success. Three preference keys hold the cached first card, the ad display state as
 * JSON, and the comma-joined red-dot keys already seen.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.TeleConfFunctionObject;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageADModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardType;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageRedPolicyTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.UserCallNumber;
import com.alibaba.android.teleconf.sdk.idl.model.UserCallOrgResult;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.R;
import taurus.TeleConfFunctionAdapter;
import taurus.FirstUseFlags;
import taurus.AdsWidgetUtils;
import taurus.ContactUtils;
import taurus.Logger6;
import taurus.TeleConfManager;
import taurus.TeleConfMenuManager;
import taurus.TeleConfRecordContract;
import taurus.CallAdminManager;
import taurus.ConfCallbacks;
import taurus.ColorUtils;
import taurus.WidgetKeys;

/**
 * The host activity must implement TeleConfRecordContract.RecordInfoView, because onAttach casts
 * it. The fragment is passed as this to the adapter constructor in initViews.
 */
public class TeleConfHomeManageFragment extends TeleConfBaseFragment implements TeleConfRecordContract.ProgressListener {
    private static final String TAG = TeleConfHomeManageFragment.class.getSimpleName();

    private ListView functionList;
    private TeleConfFunctionAdapter functionAdapter;
    private TeleConfMenuManager menuDialogHelper;
    private TeleConfRecordContract.RecordInfoView listener;

    /**
     * Organization whose management info is requested. It starts as the current employee's org, or
     * 0 when there is none. It is replaced by the current business number's org and again after a
     * successful switch.
     */
    private long currentOrgId = 0L;
    /**
     * List shared by the cache load and the server load. Once created it is cleared and refilled
     * in place, never replaced.
     */
    private List<TeleConfFunctionObject> functionObjects;
    /**
     * Filled only when the flattened business-number lists hold more than one entry. Menu
     * selection indexes straight into it, so its order must match the menu order.
     */
    private List<TelBizNumInfo> bizNumInfos;
    private View emptyView;
    private View loadingView;
    private AvatarImageView bannerIcon;
    private TextView bannerContent;
    private View adBannerView;
    private IconFontTextView closeButton;
    /**
     * Last ad received from the server. The close button and the banner click read its content and
     * red-dot key when they persist the display state.
     */
    private CallManageADModel adModel;

    /**
     * Preference key holding the JSON of the first card only.
     */
    private static final String CARD_INFO_KEY = "conf_management_card_info";
    /**
     * Preference key holding the AdDisplayState JSON.
     */
    private static final String AD_INFO_KEY = "conf_management_ad_info";
    /**
     * Preference key holding comma-joined red-dot keys already recorded.
     */
    private static final String AREA_REDDOT_KEY = "conf_management_area_reddot";

    /**
     * Stores the home-v2 flag in the arguments under isHomeV2.
     */
    public static TeleConfHomeManageFragment newInstance(boolean homeV2) {
        TeleConfHomeManageFragment fragment = new TeleConfHomeManageFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHomeV2", homeV2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so menuDialogHelper and currentOrgId are ready before a
        // load or a menu needs them.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views that every later load and callback writes to.
        initViews(mFragmentView);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the load only once the activity exists. loadManageInfo returns without doing
        // anything while no live activity is attached.
        loadBizNumInfo();
    }

    @Override
    public void onDestroy() {
        // Dismisses any open menus and drops the helper. showBizNumMenu checks for null before it
        // shows anything.
        if (menuDialogHelper != null) {
            menuDialogHelper.dismissAll();
            menuDialogHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement RecordInfoView.
        listener = (TeleConfRecordContract.RecordInfoView) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a switch completing after detach skips notifying the host.
        listener = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_conf_dingtalk_call_manager_page;
    }

    @Override
    public void onProgress2(long orgId, int cardType) {
        // Only business-call cards react; every other card type is ignored.
        if (cardType == CallManageCardType.TYPE_BIZCALL.valueOf()) {
            Tracker2.getInstance().ctrlClicked("call_manage_switch_bizcall_org_press");
            TeleConfManager.getInstance().updateAllBizNumInfos(false, new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    processAllBizNumInfo((Map<String, List<TelBizNumInfo>>) data);
                }

                public void processAllBizNumInfo(Map<String, List<TelBizNumInfo>> result) {
                    // A null or empty result is only logged, and no menu appears.
                    if (result == null || result.isEmpty()) {
                        Logger3.log("tele_conf", TAG, "No more biz number info");
                        return;
                    }
                    List<TelBizNumInfo> bizNumInfos = new ArrayList<>();
                    // Flattens every group into one list, in the map's iteration order.
                    for (Map.Entry<String, List<TelBizNumInfo>> entry : result.entrySet()) {
                        bizNumInfos.addAll(entry.getValue());
                    }
                    // Switching needs at least two numbers. With one or none a warning toast is
                    // shown instead.
                    if (bizNumInfos.size() > 1) {
                        if (TeleConfHomeManageFragment.this.bizNumInfos == null) {
                            TeleConfHomeManageFragment.this.bizNumInfos = new ArrayList<>();
                        } else {
                            TeleConfHomeManageFragment.this.bizNumInfos.clear();
                        }
                        TeleConfHomeManageFragment.this.bizNumInfos.addAll(bizNumInfos);
                        // When this call returns true, an explanatory alert appears first and its
                        // button opens the same menu; otherwise the menu opens directly.
                        if (FirstUseFlags.consumeBizOrgSwitchFlag()) {
                            showOrgSwitchDialog(orgId);
                        } else {
                            showBizNumMenu(orgId);
                        }
                    } else {
                        Logger3.log("tele_conf", TAG, "Biz number info have only one");
                        ActivityUtils.showToast(R.string.dt_conference_org_switch_warn);
                    }
                }

                @Override
                public void onProgress(Object progressValue, int resType) {
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Get all num info exp ", errCode, ",", errMsg}));
                }
            });
        }
    }

    private void initData() {
        OrgEmployeeExtensionObject orgEmployee = ContactUtils.getCurrentUserMainOrg2();
        currentOrgId = orgEmployee != null ? orgEmployee.orgId : 0L;
        // Resets the shared red-dot policy to show-none on each creation. hasNewRedDot may raise
        // it to show-all.
        TeleConfFunctionObject.setRedPolicyType(CallManageRedPolicyTypeEnum.TYPE_SHOW_NONE);
        menuDialogHelper = new TeleConfMenuManager(getActivity());
    }

    private void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.conf_loading);
        emptyView = rootView.findViewById(R.id.list_conf_empty);
        bannerIcon = (AvatarImageView) rootView.findViewById(R.id.warning_banner_icon);
        bannerContent = (TextView) rootView.findViewById(R.id.warning_banner_content);
        adBannerView = rootView.findViewById(R.id.conf_ad_warning_banner);
        closeButton = (IconFontTextView) rootView.findViewById(R.id.warning_banner_close);
        // Hides the banner and persists show=false with the current content, plus the red-dot key
        // when that dot is showable. For example, saving {content "A", show false, reddot "k1"}
        // makes a later ad with content "A" and key "k1" stay hidden. In that case
        // shouldShowRedDot returns false and the content matches.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adBannerView.setVisibility(View.GONE);
                AdDisplayState state = new AdDisplayState();
                state.show = false;
                state.content = adModel.content;
                if (TeleConfFunctionObject.shouldShowReddot(adModel.reddotModel)) {
                    state.reddotKey = adModel.reddotModel.reddotKey;
                }
                PreferenceStore.putString(AD_INFO_KEY, state.toJsonString());
            }
        });

        functionList = (ListView) rootView.findViewById(R.id.list_conf_functions);
        // In home v2 a header with a settings entry is prepended to the list, and clicking that
        // entry calls notifyHost. The header also occupies list positions.
        if (homeV2) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_conf_dingtalk_call_manager_page_header, null);
            headerView.findViewById(R.id.setting_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyHost();
                }
            });
            functionList.addHeaderView(headerView);
        }
        functionAdapter = new TeleConfFunctionAdapter(getActivity(), this);
        functionList.setAdapter(functionAdapter);
    }

    /**
     * Finds the first org employee in the user profile whose orgId matches. It returns null for a
     * non-positive id, a missing profile or no match.
     */
    private String getOrgName(long orgId) {
        if (orgId <= 0) {
            return null;
        }
        List<OrgEmployeeExtensionObject> employees;
        UserProfileExtensionObject userProfile = ContactUtils.getCurrentUserProfileExtension();
        OrgEmployeeExtensionObject result = null;
        if (userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()) {
            employees = userProfile.orgEmployees;
            for (OrgEmployeeExtensionObject employee : employees) {
                if (employee != null && employee.orgId == orgId) {
                    result = employee;
                    break;
                }
            }
        }
        return result != null ? result.orgName : null;
    }

    /**
     * Binds the banner in this order: visibility, click handler, the ad background, then the
     * red-dot color, which overrides that background while the dot is unseen, then text and icon.
     */
    private void bindAd(final CallManageADModel ad) {
        if (ad == null || !shouldShowAd(ad)) {
            adBannerView.setVisibility(View.GONE);
            return;
        }
        try {
            int bgColor, contentColor;
            adBannerView.setVisibility(View.VISIBLE);
            // Clears any listener left from an earlier ad when this one has no jump URL.
            if (ad.jumpModel == null || TextUtils.isEmpty(ad.jumpModel.jumpUrl)) {
                adBannerView.setOnClickListener(null);
            } else {
                adBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On click it reapplies the ad's own background, replacing any red-dot
                        // color. It then jumps and records show=true with the red-dot key, so the
                        // dot counts as seen.
                        if (!TextUtils.isEmpty(ad.bgColor)) {
                            int color = ColorUtils.parseColorString(ad.bgColor);
                            adBannerView.setBackgroundColor(color);
                            closeButton.setTextColor(getContext().getResources().getColor(R.color.uidic_global_color_6_7));
                        }
                        TeleConfFunctionObject.jump(getActivity(), ad.jumpModel);
                        //点击是再次记下
                        AdDisplayState state = new AdDisplayState();
                        state.show = true;
                        state.content = adModel.content;
                        if (TeleConfFunctionObject.shouldShowReddot(adModel.reddotModel)) {
                            state.reddotKey = adModel.reddotModel.reddotKey;
                        }
                        PreferenceStore.putString(AD_INFO_KEY, state.toJsonString());
                    }
                });
            }
            if (!TextUtils.isEmpty(ad.bgColor)) {
                bgColor = ColorUtils.parseColorString(ad.bgColor);
                adBannerView.setBackgroundColor(bgColor);
                closeButton.setTextColor(getContext().getResources().getColor(R.color.uidic_global_color_6_7));
            }
            //优先级重点标出来
            if (shouldShowRedDot(ad) && !TextUtils.isEmpty(ad.reddotModel.reddotColor)) {
                bgColor = ColorUtils.parseColorString(ad.reddotModel.reddotColor);
                adBannerView.setBackgroundColor(bgColor);
                // The close-button text color is chosen by ColorUtils.isLightColor on the red-dot
                // color.
                if (ColorUtils.isLightColor(bgColor)) {
                    closeButton.setTextColor(getContext().getResources().getColor(R.color.pure_white));
                } else {
                    closeButton.setTextColor(getContext().getResources().getColor(R.color.uidic_global_color_6_7));
                }
            }
            bannerContent.setText(ad.content);
            if (!TextUtils.isEmpty(ad.contentColor)) {
                contentColor = ColorUtils.parseColorString(ad.contentColor);
                bannerContent.setTextColor(contentColor);
            }
            if (!TextUtils.isEmpty(ad.icon)) {
                bannerIcon.setVisibility(View.VISIBLE);
                bannerIcon.setAvatar(null, ad.icon);
            } else {
                bannerIcon.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            Logger6.logException(TAG, e);
        }
    }

    /**
     * True when the ad's red dot is showable and the saved state has no key or a different key.
     * For example, saved "k1" with ad "k2" gives true; saved "k2" gives false.
     */
    private boolean shouldShowRedDot(CallManageADModel adModel) {
        if (adModel == null) {
            return false;
        }
        if (TeleConfFunctionObject.shouldShowReddot(adModel.reddotModel)) {
            // No saved state at all means the dot has never been seen.
            String adInfoJson = PreferenceStore.getString(AD_INFO_KEY, (String) null);
            if (TextUtils.isEmpty(adInfoJson)) {
                return true;
            }
            AdDisplayState state = new AdDisplayState(adInfoJson);
            return TextUtils.isEmpty(state.reddotKey) || !TextUtils.isEmpty(state.reddotKey) && !TextUtils.equals(state.reddotKey, adModel.reddotModel.reddotKey);
        }
        return false;
    }

    /**
     * Without content the ad never shows. With no saved state it shows, without writing anything.
     * With saved show=true it shows. After a close, it returns only when the content changed or a
     * red dot is pending; that case rewrites the state as show=true with the new content. The old
     * red-dot key is kept, so the dot still reads as unseen.
     */
    private boolean shouldShowAd(CallManageADModel adModel) {
        if (adModel == null || TextUtils.isEmpty(adModel.content)) {
            return false;
        }
        String adInfoJson = PreferenceStore.getString(AD_INFO_KEY, (String) null);
        if (TextUtils.isEmpty(adInfoJson)) {
            return true;
        }
        AdDisplayState state = new AdDisplayState(adInfoJson);
        if (state.show) {
            return true;
        }
        boolean hasRedDot = shouldShowRedDot(adModel);
        // For example, closed with content "A" and now served "B": the saved state becomes {B,
        // show true} and the ad shows.
        if (TextUtils.isEmpty(adModel.content) || !TextUtils.equals(adModel.content, state.content) || hasRedDot) {
            state.show = true;
            state.content = adModel.content;
            PreferenceStore.putString(AD_INFO_KEY, state.toJsonString());
            return true;
        }
        return false;
    }

    /**
     * Joins the non-empty keys with commas, for example ["a","b"] gives "a,b". A null or empty
     * list leaves the stored value untouched.
     */
    private void saveAreaRedDots(List<String> reddotKeys) {
        if (reddotKeys != null && !reddotKeys.isEmpty()) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            for (int i = 0, count = reddotKeys.size(); i < count; i++) {
                String key = reddotKeys.get(i);
                if (!TextUtils.isEmpty(key)) {
                    builder.append(key);
                    if (i != count - 1) {
                        builder.append(",");
                    }
                }
            }
            PreferenceStore.putString(AREA_REDDOT_KEY, builder.toString());
        }
    }

    /**
     * Acts only under the show-all policy, which it also sets globally. It gathers showable keys
     * from the ad, each card's top button and bottom, and the model itself. It returns true,
     * saving the new list, when nothing was stored or any current key is missing from the stored
     * list.
     */
    private boolean hasNewRedDot(CallManageModel data) {
        if (data == null) {
            return false;
        }
        if (data.reddotPolicy != null && data.reddotPolicy == CallManageRedPolicyTypeEnum.TYPE_SHOW_ALL) {
            TeleConfFunctionObject.setRedPolicyType(CallManageRedPolicyTypeEnum.TYPE_SHOW_ALL);
            List<String> reddotKeys = new ArrayList<>();
            if (data.adModel != null && TeleConfFunctionObject.shouldShowReddot(data.adModel.reddotModel)) {
                reddotKeys.add(data.adModel.reddotModel.reddotKey);
            }
            if (data.cards != null && !data.cards.isEmpty()) {
                for (CallManageCardModel model : data.cards) {
                    if (model == null) {
                        continue;
                    }
                    if (model.topModel != null && model.topModel.btnModel != null && TeleConfFunctionObject.shouldShowReddot(model.topModel.btnModel.reddotModel)) {
                        reddotKeys.add(model.topModel.btnModel.reddotModel.reddotKey);
                    }
                    if (model.bottomModel != null && TeleConfFunctionObject.shouldShowReddot(model.bottomModel.reddotModel)) {
                        reddotKeys.add(model.bottomModel.reddotModel.reddotKey);
                    }
                }
            }
            if (data.reddotModel != null && TeleConfFunctionObject.shouldShowReddot(data.reddotModel)) {
                reddotKeys.add(data.reddotModel.reddotKey);
            }

            // For example, stored "a,b" and current [a,c]: "c" is new, so this returns true and
            // stores "a,c". Current [a] returns false and leaves the store unchanged.
            if (!reddotKeys.isEmpty()) {
                String areaKeysBefore = PreferenceStore.getString(AREA_REDDOT_KEY, (String) null);
                if (TextUtils.isEmpty(areaKeysBefore)) {
                    saveAreaRedDots(reddotKeys);
                    return true;
                }
                String[] before = areaKeysBefore.split(",");
                // A stored value made only of commas splits into an empty array, which counts as
                // nothing new.
                if (before.length > 0) {
                    List<String> lastData = new ArrayList<>(Arrays.asList(before));
                    List<String> currentData = new ArrayList<>(reddotKeys);
                    currentData.removeAll(lastData);
                    if (currentData.size() > 0) {
                        saveAreaRedDots(reddotKeys);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows only the cached first card, alone, until the server answers. Nothing happens when the
     * cache is empty or its card model fails to load.
     */
    private void loadCardCache() {
        String cardInfoJson = PreferenceStore.getString(CARD_INFO_KEY, (String) null);
        if (TextUtils.isEmpty(cardInfoJson)) {
            return;
        }
        TeleConfFunctionObject function = new TeleConfFunctionObject(cardInfoJson);
        if (function.cardModel != null) {
            if (functionObjects == null) {
                functionObjects = new ArrayList<>();
            } else {
                functionObjects.clear();
            }
            functionObjects.add(function);
            if (functionAdapter != null) {
                functionAdapter.replaceItems(functionObjects);
            }
        }
    }

    private void saveCardCache(TeleConfFunctionObject function) {
        if (function == null) {
            return;
        }
        // Only the first card is ever passed in, matching what loadCardCache restores.
        PreferenceStore.putString(CARD_INFO_KEY, function.toJson());
    }

    /**
     * Persisted ad state. Keys missing from the JSON leave the defaults of null, false and null;
     * malformed JSON is logged and also leaves the defaults.
     */
    class AdDisplayState {
        private static final String CONTENT_KEY = "content";
        private static final String SHOW_KEY = "show";
        private static final String REDDOT_KEY = "reddot";
        String content;
        boolean show;
        String reddotKey;

        public AdDisplayState() {
        }

        public AdDisplayState(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.has(CONTENT_KEY)) {
                        content = jsonObject.optString(CONTENT_KEY);
                    }
                    if (jsonObject.has(SHOW_KEY)) {
                        show = jsonObject.optBoolean(SHOW_KEY);
                    }
                    if (jsonObject.has(REDDOT_KEY)) {
                        reddotKey = jsonObject.optString(REDDOT_KEY);
                    }
                } catch (JSONException e) {
                    Logger6.logException(TAG, e);
                }
            }
        }

        /**
         * org.json drops a key whose value is put as null. A null reddotKey therefore reads back
         * as null.
         */
        public String toJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(CONTENT_KEY, content);
                jsonObject.put(SHOW_KEY, show);
                jsonObject.put(REDDOT_KEY, reddotKey);
            } catch (JSONException e) {
                Logger6.logException(TAG, e);
            } catch (Exception e) {

            }
            return jsonObject.toString();
        }
    }

    /**
     * Shows the loading view and asks the server to bind the card type to the chosen number and
     * org. Failure paths hide loading only while the activity is alive. On success the reload
     * hides it.
     */
    private void switchBizOrg(final TelBizNumInfo bizNumInfo, final CallManageCardType cardType) {
        if (bizNumInfo == null || cardType == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        final ConfCallbacks.StateCallback<UserCallOrgResult> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<UserCallOrgResult>() {
            @Override
            public void onSuccess(UserCallOrgResult result) {
                // Any result other than CALL_ORG_SUCCESS, including null, is handled as a failure.
                if (result != null && result == UserCallOrgResult.CALL_ORG_SUCCESS) {
                    currentOrgId = bizNumInfo.mOrgId;
                    TeleConfManager.getInstance().saveBizNumInfo(bizNumInfo);
                    if (listener != null) {
                        listener.onBizNumInfo(bizNumInfo.mBeValid, bizNumInfo);
                    }
                    // Reloads with isFirst false, so neither the card cache nor the red-dot check
                    // runs again.
                    loadManageInfo(currentOrgId, false);
                    ActivityUtils.showToast(R.string.dt_conference_org_switch_sucess);
                    Tracker2.getInstance().ctrlClicked("call_manage_switch_bizcall_org_sucess");
                } else {
                    if (ActivityUtils.isActivityAlive(getActivity())) {
                        loadingView.setVisibility(View.GONE);
                    }
                    ActivityUtils.showToast(R.string.dt_conference_org_switch_fail);
                    Tracker2.getInstance().ctrlClicked("call_manage_switch_bizcall_org_fail");
                    Logger3.log("tele_conf", TAG, "Modify biz org fail " + result);
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable exception) {
                // 失败处理 使用toast
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Modify biz org fail: ", code, " , ", reason}));
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    loadingView.setVisibility(View.GONE);
                }
                ActivityUtils.showToast(R.string.dt_conference_org_switch_fail);
                Tracker2.getInstance().ctrlClicked("call_manage_switch_bizcall_org_fail");
            }
        }, ConfCallbacks.StateCallback.class, getActivity());
        UserCallNumber userCallNumber = new UserCallNumber();
        userCallNumber.type = cardType.valueOf();
        userCallNumber.bizNumber = bizNumInfo.mNumber;
        userCallNumber.orgId = bizNumInfo.mOrgId;
        CallAdminManager.getInstance().queryUserCallOrg(userCallNumber, callback);

    }

    /**
     * Both outcomes end in loadManageInfo with isFirst true. On error the org id from initData is
     * used.
     */
    private void loadBizNumInfo() {
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                handleBizNumInfo((TelBizNumInfo) data);
            }

            public void handleBizNumInfo(TelBizNumInfo bizNumInfo) {
                // A null result keeps the org id already held.
                if (bizNumInfo != null) {
                    currentOrgId = bizNumInfo.mOrgId;
                }
                loadManageInfo(currentOrgId, true);// 第一次请求业务号码 加载管理信息
            }

            @Override
            public void onProgress(Object progressValue, int resType) {

            }

            @Override
            public void onException(String errCode, String errMsg) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Get biz inf in manage area fail ", errCode, ",", errMsg}));
                loadManageInfo(currentOrgId, true);
            }
        }, DataCallback.class, getActivity()));
    }

    /**
     * Without a live activity it returns before touching views. When isFirst is true it shows the
     * cache first and checks red dots once the data arrives.
     */
    private void loadManageInfo(long orgId, boolean isFirst) {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        if (isFirst) {
            loadCardCache();//优先加载缓存
        }
        // Offline, it shows a toast and keeps any cached items visible. The empty view appears
        // only when there are none.
        if (ActivityUtils.isNetworkAvailable(null)) {  //网络可用
            CallAdminManager.getInstance().getCallManage(orgId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<CallManageModel>() {
                @Override
                public void onSuccess(CallManageModel data) {
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    if (data != null) {
                        // Only the first load can report new red dots. When it does,
                        // AdsWidgetUtils.setFlag is called for CALL_MANAGE with false.
                        if (isFirst && hasNewRedDot(data)) {
                            AdsWidgetUtils.setFlag(WidgetKeys.CALL_MANAGE, false);
                        }
                        // Stored before binding so the close and click handlers persist this ad's
                        // content and key.
                        adModel = data.adModel;
                        bindAd(adModel);
                        if (functionObjects == null) {
                            functionObjects = new ArrayList<>();
                        } else {
                            functionObjects.clear();
                        }
                        TeleConfFunctionObject function;
                        for (CallManageCardModel cardModel : data.cards != null ? data.cards : new ArrayList<CallManageCardModel>()) {
                            if (cardModel == null) {
                                continue;
                            }
                            function = new TeleConfFunctionObject(cardModel);
                            // A null cardOrgId becomes 0, which makes getOrgName return null.
                            function.orgId = cardModel.cardOrgId != null ? cardModel.cardOrgId : 0L;
                            function.orgName = getOrgName(function.orgId);
                            function.convertMediaUrls();
                            functionObjects.add(function);
                        }
                        // An empty list or a missing adapter shows the empty view instead of the
                        // list.
                        if (functionObjects.isEmpty() || functionAdapter == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            functionList.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            functionList.setVisibility(View.VISIBLE);
                            functionAdapter.replaceItems(functionObjects);
                            saveCardCache(functionObjects.get(0));
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        functionList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String code, String reason, Throwable exception) {
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Getting management info fail: ", code, " , ", reason}));
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    //加载错误列表为空
                    if (functionObjects != null) {
                        // The shared list is cleared but the adapter is not updated. The list view
                        // is hidden instead.
                        functionObjects.clear();
                    }
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    functionList.setVisibility(View.GONE);
                }
            }, ConfCallbacks.StateCallback.class, getActivity()));
        } else {
            ActivityUtils.showToast(R.string.dt_conference_no_network_exp);
            loadingView.setVisibility(View.GONE);
            if (functionObjects == null || functionObjects.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                functionList.setVisibility(View.GONE);
            }
        }
    }

    private void showBizNumMenu(long orgId) {
        // Builds one menu entry per non-null number. The first preferred number is marked
        // selected; if none is preferred, every entry whose org equals orgId is marked.
        if (bizNumInfos == null || bizNumInfos.isEmpty() || menuDialogHelper == null) {
            return;
        }
        List<MenuDialog.MenuWrapper> menus = new ArrayList<MenuDialog.MenuWrapper>();
        TelBizNumInfo specialBizInfo = null;
        for (TelBizNumInfo bizNumInfo : bizNumInfos) {
            if (bizNumInfo != null && bizNumInfo.mIsPrefer) {
                specialBizInfo = bizNumInfo;
                break;
            }
        }
        MenuDialog.MenuWrapper menuWrapper;
        for (TelBizNumInfo bizNumInfo : bizNumInfos) {
            if (bizNumInfo == null) {
                continue;
            }
            menuWrapper = menuDialogHelper.createListItem(bizNumInfo.mContactName, bizNumInfo.mNumber);
            if (menuWrapper != null) {
                if ((specialBizInfo == null && orgId == bizNumInfo.mOrgId) || (specialBizInfo != null && specialBizInfo == bizNumInfo)) {
                    menuWrapper.setChecked(true);
                } else {
                    menuWrapper.setChecked(false);
                }
                menus.add(menuWrapper);
            }
        }
        if (menus.isEmpty()) {
            return;
        }
        if (menuDialogHelper != null) {
            menuDialogHelper.setCallback(new TeleConfMenuManager.MenuCallback() {
                @Override
                public void onMenuItemSelected(CharSequence[] menuItems, int delta) {

                }

                @Override
                public void onMenuCancel(int selectedItem) {
                    // The menu reports the chosen item through onMenuCancel. Its index is used
                    // directly on bizNumInfos, so the entries must keep the list's order.
                    if (bizNumInfos != null && selectedItem >= 0 && selectedItem < bizNumInfos.size()) {
                        TelBizNumInfo selectBizInfo = bizNumInfos.get(selectedItem);
                        if (selectBizInfo != null) {
                            switchBizOrg(selectBizInfo, CallManageCardType.TYPE_BIZCALL);
                        }
                    }
                }
            });
            // The title is read through the application context.
            String title = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_org_switch_title);
            menuDialogHelper.showMenuList(title, menus);
        }

    }

    /**
     * Does nothing, not even the menu, without a live activity or a positive org id. The alert's
     * button dismisses it and then opens the number menu.
     */
    private void showOrgSwitchDialog(final long orgId) {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        if (orgId <= 0) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dt_conference_org_switch_alert_title);
        builder.setMessage(R.string.dt_conference_org_switch_alert_content).setPositiveButton(R.string.dt_common_i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        showBizNumMenu(orgId);
                    }
                }).show();
    }

}
