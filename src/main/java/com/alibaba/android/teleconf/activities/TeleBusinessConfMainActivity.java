/*
 * Runs the business-conference home screen for one organization: a list of conference records,
 * buttons to start a call through the contact picker or to schedule one, a collapsible box with
 * the remaining quota and member limit, and a quota warning banner. onCreate resolves the org from
 * the launch intent, reads org data, builds the views, registers a local broadcast receiver and
 * asks the presenter for records. The presenter answers through the ConfRecordView methods near
 * the end of the class. onStart queries the quota each time the screen becomes visible. Whether
 * the warning banner was shown or closed is stored per org as JSON through the QuotaInfo class.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
import com.alibaba.android.teleconf.widget.TeleConfMoreView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.BasePresenter;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.IntentExtras;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.R;
import taurus.ConfRecordAdapter;
import taurus.FirstUseFlags;
import taurus.CompletionListener2;
import taurus.ContactUtils;
import taurus.WebViewNavigator;
import taurus.Logger6;
import taurus.TeleConfManager;
import taurus.TeleConfHelper;
import taurus.ConfRecordContract2;
import taurus.ConfScheduleController;
import taurus.ConferenceManager3;
import taurus.ConfCallbacks;
import taurus.ConferenceDialogs;
import taurus.MainThreadHandler3;

/**
 * Acts as the record view for the presenter and as a CompletionListener2, whose onComplete reloads
 * the ongoing records.
 */
public class TeleBusinessConfMainActivity extends DingtalkBaseActivity implements CompletionListener2,
        ConfRecordContract2.ConfRecordView {

    private static final String TAG = TeleBusinessConfMainActivity.class.getSimpleName();

    /**
     * Tag given to the contact picker and checked again in the receiver, so only picks started
     * from this screen create a conference.
     */
    private static final String CREATE_BIZ_CONF_IDENTIFY = "CONF_RECORD_ACTIVITY_CREATE_BIZ_CONFERENCE";

    /**
     * Height in dp of the quota box content, converted to pixels in initViews.
     */
    private static final int ONEBOX_CONTENT_HEIGHT_DP = 136;
    /**
     * Appended to the upgrade page link; %s is the corp id, or "0" when none is known.
     */
    private static final String MORE_UPGRADE_URL_QUERY = "?showmenu=false&corpid=%s";
    private static final String RECHARGE_URL_QUERY = "?corpid=%s&telConfFrom=apmt";
    /**
     * Combined with the org id to build the per-org preference key, e.g. org 42 gives
     * "42_his_quota".
     */
    private static final String QUOTA_CACHE_SUFFIX = "_his_quota";
    /**
     * The four JSON keys are shared by QuotaInfo's parser and toJson, so stored and read data
     * always use the same names.
     */
    private static final String KEY_REMAIN = "remain";
    private static final String KEY_SHOW = "show";
    private static final String KEY_CLOSE = "close";
    private static final String KEY_MSG = "msg";

    private ListView recordListView;
    private ConfRecordAdapter recordAdapter;
    /**
     * Set only through setPresenter or attachPresenter. It is dereferenced in onCreate,
     * onComplete, onDestroy and the receiver, so it must be attached before showLoadingAndLoad
     * runs.
     */
    private ConfRecordContract2.ConfRecordPresenter presenter;

    /**
     * When non-empty after parsing, the screen opens that reservation's detail page and finishes.
     */
    private String reservationId;
    /**
     * Stays 0 when no corp id is found in the URI or the extras.
     */
    private long orgId;

    private View createConferenceView;
    private View orderConferenceView;
    private View emptyLayout;
    private TextView emptyContentView;
    private View loadingView;

    private OneBoxView oneBoxView;
    private TextView quotaValueView;
    private View rechargeView;
    private TextView memberNumberView;
    private View memberUpgradeView;

    private View warningBanner;
    private TextView warningContentView;
    private IconFontTextView warningCloseView;

    private String orgName;
    private String corpId;
    /**
     * Set to -1 when the quota reply has no remain value. It is compared with the cached remain to
     * decide whether a closed banner comes back.
     */
    private long remainQuota;
    /**
     * Holds the last non-empty warning text. It is not cleared when a later reply carries no
     * warning.
     */
    private String warnText;
    private String quotaCacheKey;
    /**
     * True when calls are restricted; this hides both the ad header and the quota warning banner.
     */
    private boolean isAdHidden = false;
    /**
     * Replaced in loadOrgInfo by the manager's maximum. Values below 16 select the upgrade link
     * and label, and other values select the service link.
     */
    private int memberLimit = 16;
    private TeleConfMoreView moreView;

    private BroadcastReceiver receiver;
    private Handler handler = MainThreadHandler3.getHandler();

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a ConfRecordPresenter fails this cast with a
        // ClassCastException.
        attachPresenter((ConfRecordContract2.ConfRecordPresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.ui_common_content_bg_color);
        setContentView(R.layout.activity_teleconf_business_conference_v3);

        // parseIntentExtras must come first: loadOrgInfo matches orgId to find orgName, and
        // initViews uses orgName and memberLimit.
        parseIntentExtras();
        loadOrgInfo();
        initViews();
        // The receiver is registered before the first load, so reservation changes broadcast while
        // loading still trigger a reload.
        registerReceiver2();

        showLoadingAndLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the quota value and banner refresh after the user returns from
        // the recharge page.
        queryConfQuota();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching a presenter that is about to be destroyed.
        unregisterReceiver2();
        presenter.unsubscribeEvents();
    }

    @Override
    public void onComplete() {
        presenter.loadOngoingRecords(true);
    }

    /**
     * The corp id in the URI query wins. The "corpid" extra is read only when the URI gave none,
     * and each found corp id is mapped to orgId.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                try {
                    corpId = uri.getQueryParameter("corpid");
                    if (!TextUtils.isEmpty(corpId)) {
                        orgId = ContactUtils.getOrgIdByCorpId2(corpId);
                    }
                } catch (Exception e) {
                    Logger6.error(TAG, e);
                }
            }
            Bundle extras = intent.getExtras();
            if (null != extras) {
                reservationId = extras.getString("conf_reservation_id");
                if (TextUtils.isEmpty(corpId)) {
                    corpId = extras.getString("corpid");
                    if (!TextUtils.isEmpty(corpId)) {
                        orgId = ContactUtils.getOrgIdByCorpId2(corpId);
                    }
                }
            }
        }
        // The rewriter copies the reservation id and org id into the outgoing intent, and finish
        // then closes this screen behind the detail page.
        if (!TextUtils.isEmpty(reservationId)) {
            // a given reservation id opens its detail page directly
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                    .to("https://qr.conf-app.example/businessConference/schedule_datail.html",
                            new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("conf_reservation_id", reservationId);
                                    intent.putExtra("org_id", orgId);
                                    return intent;
                                }
                            });
            finish();
        }

        // Built even when orgId is still 0, which gives "0_his_quota". The key is therefore never
        // empty, and the later isEmpty checks on it always pass.
        quotaCacheKey = StringUtils2.concat(new String[]{String.valueOf(orgId), QUOTA_CACHE_SUFFIX});
    }

    /**
     * Handles two local actions: reservation changes, which reload the list, and contact-picker
     * results, which are handed to the presenter.
     */
    private void registerReceiver2() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.teleconf.control.reservation".equals(intent.getAction())) {
                    ApmtBaseObject.ApmtConfType confType = (ApmtBaseObject.ApmtConfType)
                            intent.getSerializableExtra("conf_type");
                    // A missing action extra reads as 0, which matches neither code, so the
                    // broadcast is ignored.
                    int action = intent.getIntExtra("conf_reservation_action", 0);

                    // Only call-type reservations with either of the two action codes reload the
                    // full record list; all other reservation broadcasts are ignored.
                    if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL
                            && (1001 == action
                            || 1002 == action)) {
                        presenter.refreshRecords(true);
                    }
                } else if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                    String identify = IntentExtras.getStringExtra(intent, "activity_identify");
                    // Picker results tagged with a different identify belong to another screen and
                    // are skipped.
                    if (CREATE_BIZ_CONF_IDENTIFY.equals(identify)) {
                        int chooseMode = intent.getIntExtra("choose_mode", -1);
                        ArrayList toUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (toUsers != null && toUsers.size() > 0) {
                            Logger3.log("tele_conf", TAG, "create biz conf with size " + toUsers.size());
                            // chooseType 需要根据模式进行识别,otherwise, should not be hit
                            int chooseTypeUserIdentity = 0;
                            // Only mode 0 passes the picked users on. A missing mode reads as -1,
                            // so that result is logged but dropped.
                            if (chooseMode == chooseTypeUserIdentity) {
                                presenter.onUserListLoaded(toUsers);
                            }
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.teleconf.control.reservation");
        filter.addAction("com.workapp.choose.people.from.contact");
        // LocalBroadcastManager delivers only in-process broadcasts sent through the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver2() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            // Nulling the field makes a second call a no-op.
            receiver = null;
        }
    }

    private void loadOrgInfo() {
        isAdHidden = TeleConfHelper.isCallRestricted(this);
        // memberLimit is set before initViews, which builds the range text, the empty tip and the
        // member label from it.
        memberLimit = TeleConfManager.getInstance().getMemberNumberMax();
        UserProfileExtensionObject userProfileExtensionObject = ContactUtils.getCurrentUserProfileExtension();
        if (null != userProfileExtensionObject) {
            if (userProfileExtensionObject.orgEmployees != null && !userProfileExtensionObject.orgEmployees.isEmpty()) {
                for (OrgEmployeeExtensionObject object : userProfileExtensionObject.orgEmployees) {
                    // Takes the name of the first employee record whose org matches. If none
                    // matches, orgName stays null and the box shows the default subtitle.
                    if (null != object && object.orgId == orgId) {
                        orgName = object.orgName;
                        break;
                    }
                }
            }
        }
        // The controller is built with this view and not kept here. The presenter must be attached
        // by the end of onCreate.
        new ConfScheduleController(this);
    }

    private void initViews() {
        recordListView = (ListView) findViewById(R.id.conference_list);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (recordAdapter != null) {
                    // List positions include header views, so with the ad header present a tap at
                    // position 1 maps to adapter index 0.
                    int ridePosition = position - recordListView.getHeaderViewsCount();

                    final ApmtConfRecordItem item = (ApmtConfRecordItem)
                            recordAdapter.getItem(ridePosition);
                    if (item != null) {
                        // Dispatches on item type. Order items open the manage page when the
                        // current user is the caller, or the detail page otherwise. More rows load
                        // one more batch of their section. All other types open the detail page.
                        if (ApmtConfRecordItem.ItemInfoType.OrderItemInfo.ordinal() ==
                                item.itemInfoType.ordinal()) {
                            // Compares the item's caller id with the logged-in account's uid.
                            if (item.callerId == AppContextHolder.getInstance().getAccount().getUid()) {
                                Logger3.log("tele_conf", TAG, "Enter manage page");
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(TeleBusinessConfMainActivity.this)
                                        .to("https://qr.conf-app.example/businessConference/control.html",
                                                new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // Control mode 1 opens the manage form for an
                                                // existing reservation; the schedule button uses
                                                // mode 0 for a new one.
                                                intent.putExtra("conf_control_mode", 1);
                                                intent.putExtra("conf_reservation_id", item.appointId);
                                                intent.putExtra("title",
                                                        getString(R.string.conf_txt_conference_manage_title));
                                                intent.putExtra("org_id", orgId);
                                                return intent;
                                            }
                                        });
                            } else {
                                Logger3.log("tele_conf", TAG, "Enter order detail page");
                                // 统计 会议预约点击
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("position", Integer.toString(ridePosition));
                                Tracker2.getStatistics().ctrlClicked("meeting_willbe_click", params);
                                openScheduleDetail(item);
                            }
                        } else if (ApmtConfRecordItem.ItemInfoType.MoreItemInfo.ordinal() ==
                                item.itemInfoType.ordinal()) {
                            // A more row's moreInfo names the section it extends, and each section
                            // has its own presenter load call.
                            if (ApmtConfRecordItem.ItemInfoType.EndedItemInfo.ordinal() == item.moreInfo.ordinal()) {
                                presenter.loadEndedRecords(false);
                            } else if (ApmtConfRecordItem.ItemInfoType.CancelItemInfo.ordinal() == item.moreInfo.ordinal()) {
                                presenter.loadCanceledRecords(false);
                            } else if (ApmtConfRecordItem.ItemInfoType.OrderItemInfo.ordinal() == item.moreInfo.ordinal()) {
                                presenter.loadOrderedRecords(false);
                            } else if (ApmtConfRecordItem.ItemInfoType.RunningItemInfo.ordinal() == item.moreInfo.ordinal()) {
                                presenter.loadOngoingRecords(false);
                            }
                        } else {
                            // Remaining types, such as cancelled and ended, open the detail page.
                            // Cancelled and ended taps also send a click event carrying the
                            // adapter position.
                            Logger3.log("tele_conf", TAG, "Enter running detail page");
                            final ApmtConfRecordItem recordItem = (ApmtConfRecordItem)
                                    recordAdapter.getItem(ridePosition);
                            if (ApmtConfRecordItem.ItemInfoType.CancelItemInfo.ordinal() ==
                                    recordItem.itemInfoType.ordinal()) {
                                Logger3.log("tele_conf", TAG, "Enter canceled detail page from schedule page");
                                // 统计 会议取消点击
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("position", Integer.toString(ridePosition));
                                Tracker2.getStatistics().ctrlClicked("meeting_calendar_cancel_click", params);

                            } else if (ApmtConfRecordItem.ItemInfoType.EndedItemInfo.ordinal() ==
                                    recordItem.itemInfoType.ordinal()) {
                                Logger3.log("tele_conf", TAG, "Enter ended detail page from schedule page");
                                // 统计 会议结束点击
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("position", Integer.toString(ridePosition));
                                Tracker2.getStatistics().ctrlClicked("meeting_calendar_end_click", params);
                            }
                            openScheduleDetail(item);
                        }
                    }
                }
            }
        });

        recordListView.setOnTouchListener(new View.OnTouchListener() {
            // These fields are shared across the events of one gesture and reset on each
            // ACTION_DOWN.
            float downY = 0;
            float moveY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        moveY = downY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        // Movements of 10 pixels or less are ignored as jitter. Once past that, a
                        // move with y smaller than the down point, meaning the finger travels
                        // toward the top, collapses an expanded box.
                        if (Math.abs(y - downY) > 10) {
                            moveY = y;
                            boolean isUpDirection = ((moveY - downY) > 0);
                            if (!isUpDirection) {
                                if (null != oneBoxView && oneBoxView.isExpanded()) {
                                    oneBoxView.collapse();
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves scrolling and item clicks to the ListView.
                return false;
            }
        });

        if (!isAdHidden) {
            View header = LayoutInflater.from(this).inflate(R.layout.layout_conf_record_ad_header, null);
            if (null != header) {
                TextView nameView = (TextView) header.findViewById(R.id.tv_name);
                TextView titleView = (TextView) header.findViewById(R.id.tv_title);
                nameView.setText(R.string.dt_conference_conf_ad_title);
                titleView.setText(R.string.dt_conference_conf_ad_content);
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event name ends in a space, and the other click events below do the
                        // same; it is sent as written.
                        Tracker2.getStatistics().ctrlClicked("meeting_banner_click ");
                        openFriendPage();
                        // The screen closes after opening the friend page, so back does not return
                        // here.
                        finish();
                    }
                });
            }
            // Adding only when no header exists keeps at most one header, which keeps the position
            // offset in the click listener at 0 or 1.
            if (0 == recordListView.getHeaderViewsCount()) {
                // The header is added before setAdapter is called at the end of this method. The
                // false argument makes it non-selectable, so item clicks never report it.
                recordListView.addHeaderView(header, null, false);
            }
        }

        createConferenceView = findViewById(R.id.create_conference);
        createConferenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getStatistics().ctrlClicked("meeting_start_click");
                // Builds the range text, e.g. memberLimit 16 gives "1-15". In non-compact mode the
                // range is wrapped in the member-count string.
                String number = StringUtils2.concat(new String[]{"1-",
                        String.valueOf(memberLimit - 1)});
                if (!ActivityUtils.isCompactTextMode()) {
                    number = getString(R.string.conf_txt_conference_members_count, number);
                }

                // The picker receives memberLimit as its selection limit and
                // CREATE_BIZ_CONF_IDENTIFY as its tag, which the receiver checks.
                openContactPicker(memberLimit, getString(R.string.and_conf_start_tele_conf_from_contact, number),
                        R.string.choose_limit, CREATE_BIZ_CONF_IDENTIFY);
            }
        });

        orderConferenceView = findViewById(R.id.order_conference);
        orderConferenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Enter order conference page");
                Tracker2.getStatistics().ctrlClicked("meeting_appointment_click");
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(TeleBusinessConfMainActivity.this)
                        .to("https://qr.conf-app.example/businessConference/control.html", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // Mode 0 with the call type opens the scheduling form for a new
                                // reservation of this org.
                                intent.putExtra("conf_control_mode", 0);
                                intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_CALL);
                                intent.putExtra("title", getString(R.string.dt_conference_schedule_conf));
                                intent.putExtra("org_id", orgId);
                                return intent;
                            }
                        });
            }
        });

        emptyLayout = findViewById(R.id.conference_empty_layout);
        emptyContentView = (TextView) findViewById(R.id.conference_empty_content);
        // The empty-state tip shows the member limit read in loadOrgInfo.
        String statement = getString(R.string.and_conf_main_empty_content_tip,
                String.valueOf(memberLimit));
        emptyContentView.setText(statement);
        loadingView = findViewById(R.id.conf_loading);

        // init one box
        oneBoxView = (OneBoxView) findViewById(R.id.ll_onebox_view);

        oneBoxView.setShowOneBox(true);
        oneBoxView.setContentResId(R.layout.bizconf_record_top_rights);
        oneBoxView.setTitle(getString(R.string.act_title_conference));
        String defaultSubTitle = getString(R.string.dt_conference_business_call_subtitle);
        String subTitle = defaultSubTitle;
        if (!TextUtils.isEmpty(orgName)) {
            subTitle = orgName;
        }
        oneBoxView.setSubTitleText(subTitle);
        oneBoxView.setGuideName(getString(R.string.dt_conference_onebox_guide_title));
        oneBoxView.setSecondActionVisibility(View.GONE);
        oneBoxView.setFirstActionVisibility(View.GONE);
        oneBoxView.setBackViewColor(getResources().getColor(R.color.ui_common_action_icon_color));

        // The dp height is converted with a null context. The two false flags are passed to
        // OneBoxView unchanged.
        oneBoxView.setContentHeight(ActivityUtils.dp2px(null, ONEBOX_CONTENT_HEIGHT_DP), false, false);
        View contentView = oneBoxView.getContentListView();
        // When the box has no content view, the quota, recharge and member fields below stay
        // unset.
        if (contentView != null) {
            quotaValueView = (TextView) contentView.findViewById(R.id.conf_quota_value);
            rechargeView = contentView.findViewById(R.id.conf_quota_recharge);
            rechargeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger3.log("tele_conf", TAG, "Box-recharge for: " + orgName);
                    Tracker2.getStatistics().ctrlClicked("meeting_charge_click ");
                    openRechargePage();
                }
            });
            memberUpgradeView = (TextView) contentView.findViewById(R.id.conf_member_upgrade);
            memberUpgradeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker2.getStatistics().ctrlClicked("meeting_applymore_click ");
                    String link = "";
                    // Both branches set a non-empty link. The upgrade link carries the corp id, or
                    // "0" when none is known.
                    if (memberLimit < 16) {
                        // below 16 members: upgrade page, otherwise: service page
                        link = StringUtils2.concat(new String[]{"https://tms.conf-app.example/markets/app/authupdate",
                                (!TextUtils.isEmpty(corpId) ? String.format(MORE_UPGRADE_URL_QUERY, corpId)
                                        : String.format(MORE_UPGRADE_URL_QUERY, "0"))});
                    } else {
                        link = "https://tms.conf-app.example/markets/app/service30";
                    }
                    if (!TextUtils.isEmpty(link)) {
                        WebViewNavigator.navigate(TeleBusinessConfMainActivity.this, link, null);
                    }
                }
            });
            // The label matches the link chosen in the click handler, using the same threshold of
            // 16.
            if (memberLimit < 16) {
                ((TextView) memberUpgradeView).setText(R.string.dt_videoconference_microapp_getmore_title);
            } else {
                ((TextView) memberUpgradeView).setText(R.string.dt_conference_apply_for_more_number);
            }
            memberNumberView = (TextView) contentView.findViewById(R.id.conf_member_number);
            String display = getString(R.string.conf_txt_conference_members_count,
                    String.valueOf(memberLimit));
            memberNumberView.setText(display);
            // Compact text mode sets the quota and member numbers to one fixed pixel size taken
            // from a dimension resource.
            if (ActivityUtils.isCompactTextMode()) {
                float textSize = getResources().getDimensionPixelSize(R.dimen.text_size_17);
                quotaValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                memberNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        warningBanner = findViewById(R.id.conf_quota_warning_banner);
        // A banner tap opens recharge and saves show=true and close=true, so later quota queries
        // keep the banner up with its close button visible.
        warningBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Banner-recharge for: " + orgName);
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                if (null != statistics) {
                    statistics.ctrlClicked("call_history_microapp_quota_warn_click");
                }
                openRechargePage();
                if (!TextUtils.isEmpty(quotaCacheKey)) {
                    QuotaInfo quotaInfo = new QuotaInfo();
                    quotaInfo.remain = remainQuota;
                    quotaInfo.show = true;
                    quotaInfo.close = true;
                    quotaInfo.msg = warnText;
                    PreferenceStore.putString(quotaCacheKey, quotaInfo.toJson());
                }
                // The close button may be hidden when the banner first appears; the first tap
                // reveals it.
                if (View.GONE == warningCloseView.getVisibility()) {
                    warningCloseView.setVisibility(View.VISIBLE);
                }
            }
        });
        warningContentView = (TextView) findViewById(R.id.warning_banner_content);
        warningCloseView = (IconFontTextView) findViewById(R.id.warning_banner_close);
        // Closing saves show=false with the current remain and text. The banner then stays hidden
        // until showQuotaWarningIfNeeded sees a lower remain together with a new, different
        // warning text.
        warningCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(quotaCacheKey)) {
                    QuotaInfo quotaInfo = new QuotaInfo();
                    quotaInfo.remain = remainQuota;
                    quotaInfo.show = false;
                    quotaInfo.close = false;
                    quotaInfo.msg = warnText;
                    PreferenceStore.putString(quotaCacheKey, quotaInfo.toJson());
                }
                warningBanner.setVisibility(View.GONE);
                Logger3.log("tele_conf", TAG, "Close quota warning " + orgName);
            }
        });

        // The flag is consumed here, so the expanded box and the guide dialog appear only on the
        // first visit.
        if (FirstUseFlags.consumeFirstEnterConfMainRecordPage(this)) {
            if (null != oneBoxView) {
                oneBoxView.expand(false);
            }

            ConferenceDialogs.showNormalUpgradeGuide(this);
        }

        // The adapter starts empty; showRecordList fills it when the presenter delivers items.
        recordAdapter = new ConfRecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
    }

    /**
     * Creates the more action once and reuses it. Only the red dot changes, and the box's action
     * views are replaced by this single view on every call.
     */
    private void updateMoreView(boolean show) {
        if (null == moreView) {
            moreView = new TeleConfMoreView(this);
            moreView.setOnClickListener(moreClickListener);
        }
        if (show) {
            moreView.showRedDot();
        } else {
            moreView.hideRedDot();
        }
        oneBoxView.removeAllActionViews();
        oneBoxView.addActionView(moreView);
    }

    /**
     * Opens the recharge page. On the first visit it also clears the first-entry flag and redraws
     * the action without the red dot.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger3.log("tele_conf", TAG, "Enter manager page from setting : " + orgName);
            openRechargePage();
            if (FirstUseFlags.isFirstEnterMainRecordSetting(TeleBusinessConfMainActivity.this)) {
                FirstUseFlags.setFirstEnterMainRecordSetting(TeleBusinessConfMainActivity.this, false);
                updateMoreView(false);
            }
        }
    };

    /**
     * Uses the corp id in the recharge query, or "0" when none is known.
     */
    private void openRechargePage() {
        WebViewNavigator.navigate(this,
                StringUtils2.concat(new String[]{"https://tms.conf-app.example/markets/app/telconfcharge",
                            (!TextUtils.isEmpty(corpId) ? String.format(RECHARGE_URL_QUERY, corpId) :
                                    String.format(RECHARGE_URL_QUERY, "0"))}), null);
    }

    private void openFriendPage() {
        WebViewNavigator.navigate(this,
                "https://h5.conf-app.example/itest/index.html?lwfrom=user_friend", null);
    }

    private void openScheduleDetail(final ApmtConfRecordItem item) {
        // A null item opens nothing.
        if (null == item) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                .to("https://qr.conf-app.example/businessConference/schedule_datail.html",
                        new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conf_reservation_id", item.appointId);
                        intent.putExtra("org_id", orgId);
                        intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_CALL);
                        return intent;
                    }
                });
    }

    /**
     * Decides whether the banner shows and sets the close button's visibility. No warning means
     * hidden. With no stored state the banner shows without a close button. Stored show=true keeps
     * it up, with the button as stored. Stored show=false re-shows it only when the quota dropped
     * and the text changed. Example: closed at remain 500 with text A, then a reply with remain
     * 300 and text B shows it again and stores 300 and B, while remain 300 with text A keeps it
     * hidden.
     */
    private boolean showQuotaWarningIfNeeded(boolean needShow) {
        boolean show = false;
        if (needShow && !TextUtils.isEmpty(quotaCacheKey)) {
            String rawInfo = PreferenceStore.getString(quotaCacheKey, (String) null);
            if (TextUtils.isEmpty(rawInfo)) {
                warningCloseView.setVisibility(View.GONE);
                // With no stored state nothing is written here; state is first saved when the user
                // taps or closes the banner.
                show = true;
            } else {
                // Unreadable stored data gives defaults: show=false, remain 0 and msg null.
                QuotaInfo quotaInfo = new QuotaInfo(rawInfo);
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Quota info: ", quotaInfo.toJson()}));
                if (quotaInfo.show) {
                    show = true;
                    if (quotaInfo.close) {
                        warningCloseView.setVisibility(View.VISIBLE);
                    } else {
                        warningCloseView.setVisibility(View.GONE);
                    }
                } else {
                    // All three conditions are needed. With remain 0 from defaults, only a
                    // remainQuota of -1 counts as lower.
                    if (remainQuota < quotaInfo.remain && !TextUtils.isEmpty(warnText)
                            && !TextUtils.equals(warnText, quotaInfo.msg)) {
                        show = true;
                        quotaInfo.show = true;
                        quotaInfo.remain = remainQuota;
                        quotaInfo.close = false;
                        quotaInfo.msg = warnText;
                        PreferenceStore.putString(quotaCacheKey, quotaInfo.toJson());
                        warningCloseView.setVisibility(View.GONE);
                    } else {
                        show = false;
                    }
                }
            }
        }
        return show;
    }

    private void queryConfQuota() {
        // The quota reply arrives in the callback below, which updates the quota text, the warning
        // banner and the more action.
        ConferenceManager3.getInstance().queryConfQuota(orgId, ((EventButler)
                Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new ConfCallbacks.StateCallback<ConfQuotaInfoModel>() {
            @Override
            public void onSuccess(ConfQuotaInfoModel infoModel) {
                if (null == infoModel) {
                    return;
                }
                // A missing quota model or remain value is recorded as -1.
                if (null != infoModel.confQuotaModel && null != infoModel.confQuotaModel.remain) {
                    remainQuota = infoModel.confQuotaModel.remain;
                } else {
                    remainQuota = -1;
                }
                // A negative value leaves the previous quota text in place.
                if (remainQuota >= 0) {
                    quotaValueView.setText(String.valueOf(remainQuota));
                }
                boolean warning = false;
                if (!isAdHidden) {
                    // A warning needs a true flag and non-empty text. Otherwise warnText keeps
                    // whatever an earlier reply set.
                    if (null != infoModel.warning && infoModel.warning && !TextUtils.isEmpty(infoModel.warnText)) {
                        warnText = infoModel.warnText;
                        warning = true;
                    } else {
                        warning = false;
                    }
                    if (showQuotaWarningIfNeeded(warning)) {
                        warningBanner.setVisibility(View.VISIBLE);
                        warningContentView.setText(warnText);
                        Logger3.log("tele_conf", TAG, "Show warning");
                    } else {
                        warningBanner.setVisibility(View.GONE);
                    }
                } else {
                    warningBanner.setVisibility(View.GONE);
                }

                // A non-null, non-zero role adds the more action, with a red dot until the first
                // visit is recorded. Role 0 or null leaves the action views unchanged.
                if (null != infoModel.userRole && infoModel.userRole.intValue() != 0) {
                    boolean isFirstEnterRecord = FirstUseFlags.isFirstEnterMainRecordSetting(
                            TeleBusinessConfMainActivity.this);
                    updateMoreView(isFirstEnterRecord);
                }
                Logger3.log("tele_conf", TAG,
                        StringUtils2.concat(new String[]{"Conf quota :", String.valueOf(remainQuota),
                                ", warning ", String.valueOf(warning)}));
            }

            @Override
            public void onFailure(String code, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG,
                        StringUtils2.concat(new String[]{"Get conf quota fail, ", code, ",", reason}));
                // On failure only the banner is hidden; the quota text keeps its last value.
                warningBanner.setVisibility(View.GONE);
            }
        },
        ConfCallbacks.StateCallback.class, TeleBusinessConfMainActivity.this));
    }

    private void showLoadingAndLoad() {
        if (null != handler) {
            // Showing the loading view is queued on the main handler, while loadRecords is called
            // right away without waiting for it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
        presenter.refreshRecords(true);
    }

    private void openContactPicker(int limit, String searchHintTip,
                                   int tipResId, String identify) {
        // A limit of zero or less opens no picker.
        if (limit <= 0) {
            return;
        }
        Bundle args = TeleConfHelper.buildSelectUserArgs(searchHintTip, limit, tipResId,
                null, identify);
        // This extra asks the picker to offer conference rooms as well as people.
        args.putBoolean("intent_key_show_conference_room", true);
        ContactUtils.navToChoosePageWithBundle(this, args);
    }

    /* For ConfRecordView */
    @Override
    public void showRecordList(List<ApmtConfRecordItem> items) {
        if (recordAdapter != null) {
            // The adapter receives the presenter's list as given; a null adapter drops the update.
            recordAdapter.setItems(items);
        }
    }

    @Override
    public void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentState() {
        emptyLayout.setVisibility(View.GONE);
    }

    public void attachPresenter(ConfRecordContract2.ConfRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorCode, String specialDesc) {
        ActivityUtils.showErrorToast(errorCode, specialDesc);
    }

    @Override
    public boolean isViewActive() {
        // Lets the presenter skip view updates once this activity is no longer alive.
        return ActivityUtils.isActivityAlive(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Per-org banner state kept in preferences: the quota remaining when it was saved, whether the
     * banner should show, whether its close button shows, and the warning text shown then.
     */
    class QuotaInfo {
        long remain = 0;
        boolean close = false;
        boolean show = false;
        String msg = null;

        public QuotaInfo() {
        }

        public QuotaInfo(String rawInfo) {
            // Empty input, malformed JSON and missing keys all leave the field defaults; a JSON
            // parse error is swallowed.
            if (!TextUtils.isEmpty(rawInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(rawInfo);
                    if (jsonObject.has(KEY_REMAIN)) {
                        remain = jsonObject.optLong(KEY_REMAIN);
                    }
                    if (jsonObject.has(KEY_SHOW)) {
                        show = jsonObject.optBoolean(KEY_SHOW);
                    }
                    if (jsonObject.has(KEY_CLOSE)) {
                        close = jsonObject.optBoolean(KEY_CLOSE);
                    }
                    if (jsonObject.has(KEY_MSG)) {
                        msg = jsonObject.optString(KEY_MSG);
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * A null msg is dropped by JSONObject.put, so the key is left out and reads back as null.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_REMAIN, remain);
                jsonObject.put(KEY_SHOW, show);
                jsonObject.put(KEY_CLOSE, close);
                jsonObject.put(KEY_MSG, msg);
            } catch (JSONException e) {
                Logger6.error(TAG, e);
            } catch (Exception e) {

            }
            return jsonObject.toString();
        }
    }
}
