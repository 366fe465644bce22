/*
 * Drives the screen for creating or managing a scheduled conference reservation, for either a call
 * or a video type chosen by intent extras. Intent parsing fixes mode and type, then a matching
 * presenter is built, views are wired, a local broadcast receiver waits for member-picker results,
 * and defaults or the server's reservation fill the form. Members live in one combined list for
 * display and, when managing, in accepted, unread and rejected lists rebuilt whenever a picker
 * result or profile lookup arrives. Initial snapshots of start, duration, ding state and counts
 * let hasChanges decide whether leaving needs confirmation or an update request is needed. Submit,
 * update and cancel go through the presenter, whose results come back through the contract
 * callbacks and are rebroadcast locally.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import taurus.DialogUtils2;
import taurus.AppContextHolder;
import taurus.BasePresenter;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.IntentExtras;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.ContactListAdapter;
import taurus.ReservedConfRequestFactory;
import taurus.ApmtConfInfo;
import taurus.ApmtConfCreateObject;
import taurus.ApmtConfGetObject;
import taurus.ApmtConfUpdateObject;
import taurus.ContactUtils;
import taurus.TeleConfManager;
import taurus.TeleConfHelper;
import taurus.TeleConfManager2;
import taurus.ConfAppointmentPresenter;
import taurus.ConfAppointmentContract;
import taurus.VideoConfApmtPresenter;
import taurus.DateTextFormatter;
import taurus.ViewUtils;
import taurus.MainThreadHandler3;

/**
 * Acts as the view side of the appointment contract: the presenter calls back into showConfInfo,
 * onCreateResult, onUpdateResult, onCancelResult and showError, and this activity calls
 * loadConference, createAppointment, updateAppointment and cancelAppointment on it.
 */
public class TeleBusinessConfControlActivity extends DingtalkBaseActivity implements ConfAppointmentContract.ConfAppointmentView {

    /**
     * Sent as "activity_identify" to both member pickers; the receiver drops any picker broadcast
     * whose identify differs, so results meant for other screens are ignored.
     */
    public static final String ACTIVITY_IDENTIFY = "BUSINESS_CONF_CREATE_ACTIVITY";
    private static final String TAG = TeleBusinessConfControlActivity.class.getSimpleName();

    /**
     * Codes 0 to 3 double as the row indices of the duration dialog, so that array's order must
     * match; UNSET leaves no row checked and makes setDurationType return without touching the
     * label.
     */
    public static final int DURATION_UNSET = -1;
    public static final int DURATION_HALF_HOUR = 0;
    public static final int DURATION_ONE_HOUR = 1;
    public static final int DURATION_ONE_HALF_HOUR = 2;
    public static final int DURATION_TWO_HOURS = 3;

    /**
     * Read from the "conf_control_mode" extra and defaulting to create; most branches test these
     * two values explicitly, so any other value falls through both.
     */
    private static final int MODE_CREATE = 0;
    private static final int MODE_MANAGE = 1;

    /**
     * Used only as inputs to buildMemberObject to pick a status label and colour.
     */
    private static final int STATUS_UNREAD = 10;
    private static final int STATUS_ACCEPTED = 11;
    private static final int STATUS_REJECTED = 12;

    /**
     * Values of memberPageType; openMemberPicker opens the selected-member page only when the type
     * is not PAGE_TYPE_MANAGE.
     */
    private static final int PAGE_TYPE_ADD = 100;
    private static final int PAGE_TYPE_MANAGE = 101;

    /**
     * Limit enforced by the theme input filter and used to decide whether a default or loaded
     * title is prefilled or replaced by a hint.
     */
    private static final int THEME_MAX_LENGTH = 22;
    private static final int DEFAULT_CAPACITY = 200;
    /**
     * 15 × 60 × 1000 = 900,000 ms, the offset added to the current time for a new reservation's
     * default start.
     */
    private static final int FIFTEEN_MINUTES_MS = 15 * 60 * 1000;

    /**
     * Assigned only through setPresenter or setReservationPresenter, so every use is guarded
     * against null.
     */
    private ConfAppointmentContract.ConfAppointmentActions reservationPresenter;
    private EditText themeInput;
    private TextView startTimeView;
    private TextView startDateView;
    private TextView durationView;
    private UnFoldGridView membersGrid;
    private TextView membersNumView;
    private Button confirmButton;
    private View cancelActionView;

    private View dingLayout;
    private ToggleButton dingToggle;
    private TextView dingDesView;
    private Button cancelButton;
    private View loadingView;

    /**
     * Profile lookups post their list refresh through this handler rather than touching views in
     * the callback.
     */
    private final Handler handler = MainThreadHandler3.getHandler();
    /**
     * Shared by the date and time pickers; each picker reseeds it from startTimeMillis before
     * opening, so the two edits build on each other.
     */
    private Calendar calendar;
    private View membersLayout;
    private ContactListAdapter membersAdapter;
    private BroadcastReceiver chooseMembersReceiver;
    /**
     * Defaults to 16 and is replaced in initPresenters by a value from the call or video manager;
     * it caps when the add tail item is shown, forms the "n/limit" label and is passed to both
     * pickers.
     */
    private int countLimit = 16;

    /**
     * Duration code shown in the form; setDurationType turns it into durationSeconds.
     */
    private int durationType = DURATION_UNSET;
    /**
     * 0 means start immediately (time views hidden, "start now" text, ding forced off); 1 means
     * scheduled at startTimeMillis.
     */
    private int startType = 0;
    /**
     * Seconds sent as the reservation duration; only setDurationType writes it.
     */
    private long durationSeconds;
    private long startTimeMillis;
    /**
     * Only chooses the "create" or "edit" value of the tracker parameter when the ding toggle is
     * switched on; the submitted value is dingEnabledFlag.
     */
    private boolean dingDefaultEnabled;
    /**
     * Set once a manage-mode picker result arrives and cleared when a reservation is applied;
     * while true, hasChanges treats members as changed.
     */
    private boolean membersLoaded;

    private int mode;

    private String reservationId;
    private ApmtBaseObject.ApmtConfType confType;

    private String defaultTheme;
    /**
     * Members passed in by the caller in create mode, used once by initData.
     */
    private List<UserIdentityObject> initialMembers;
    private View durationLayout;
    private View durationDesView;
    private UserProfileObject currentUser;

    /**
     * Display list: the current user first, then others; in manage mode it is always rebuilt from
     * the three status lists by refreshMemberList.
     */
    private List<TeleBusinessConfUserObject> members;
    /**
     * Manage-mode partitions by response; refreshMemberList concatenates them in accepted, unread,
     * rejected order.
     */
    private List<TeleBusinessConfUserObject> acceptedMembers;
    private List<TeleBusinessConfUserObject> rejectedMembers;
    private List<TeleBusinessConfUserObject> unreadMembers;

    /**
     * Baseline values captured after defaults or server data are applied; hasChanges compares the
     * live fields against them.
     */
    private int initialStartType;
    private long initialStartTimeMillis;
    private int initialDurationType;
    private boolean initialDingEnabled;
    /**
     * Counts recorded when the unread and accepted profile lookups finish, so a later picker
     * result that changes either size marks the members as changed.
     */
    private int unreadCountSnapshot;
    private int acceptedCountSnapshot;
    private String title;
    private long orgId;
    private View confirmLayout;
    private View startDateDivider;
    /**
     * The ding value actually submitted; updateDingUi forces it to false whenever startType is 0.
     */
    private boolean dingEnabledFlag;
    /**
     * Set by the grid click before openMemberPicker reads it.
     */
    private int memberPageType;

    /**
     * Field defaults before the intent is read; parseIntent may override mode.
     */
    public TeleBusinessConfControlActivity() {
        calendar = Calendar.getInstance(Locale.getDefault());
        memberPageType = PAGE_TYPE_ADD;
        mode = MODE_CREATE;
        dingEnabledFlag = false;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Unchecked cast: the presenter handed in must implement ConfAppointmentActions or this
        // throws a ClassCastException.
        this.setReservationPresenter((ConfAppointmentContract.ConfAppointmentActions) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_business_conference_create_v3);
        // Order matters: confType and mode from the intent pick the presenter and the view setup,
        // views must exist before initData writes to them, and the receiver is registered before
        // any picker can be opened.
        parseIntent();
        initPresenters();
        initViews();
        registerMembersReceiver();
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregistered and nulled here so a picker broadcast arriving after destruction cannot
        // touch dead views.
        if (chooseMembersReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(chooseMembersReceiver);
            chooseMembersReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // cancelActionView is built only by the manage branch of initViews, so the cancel action
        // never appears in create mode.
        if (MODE_MANAGE == mode && cancelActionView != null) {
            MenuItem item = menu.add(0, Menu.FIRST, 0, ResourceIds4.StringRes.cancel);
            item.setActionView(cancelActionView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the back key go through handleBackRequest; this method returns
        // false for every item, including the handled one.
        if (item.getItemId() == android.R.id.home) {
            Logger3.log("tele_conf", TAG, "Go back by click left-up button");
            handleBackRequest();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Logger3.log("tele_conf", TAG, "Go back by click back button");
        handleBackRequest();
    }

    /**
     * Runs on both outcomes: the confirm button and loading view are restored first because
     * submitCreate disabled and showed them; only success broadcasts and closes.
     */
    @Override
    public void onCreateResult(boolean success) {
        if (ActivityUtils.isActivityAlive(this)) {
            if (confirmButton != null) {
                confirmButton.setClickable(true);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (success) {
                if (reservationPresenter != null) {
                    // The new id is fetched before broadcasting so broadcastReservationAction can
                    // attach it; without a presenter the id stays empty and is omitted from the
                    // intent.
                    reservationId = reservationPresenter.getAppointId();
                }
                // 1002 is the action value sent after a successful create; 1001 and 1003 follow
                // update and cancel.
                broadcastReservationAction(1002);
                ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_reservation_created_success_toast);
                finish();
            }
        }
    }

    @Override
    public void onUpdateResult(boolean success) {
        // The broadcast is sent even if the activity is no longer alive; only finish depends on
        // that check, and a failed update leaves the screen open.
        if (success) {
            broadcastReservationAction(1001);
            if (ActivityUtils.isActivityAlive(this)) {
                finish();
            }
        }
    }

    @Override
    public void onCancelResult(boolean success) {
        if (success) {
            broadcastReservationAction(1003);
            if (ActivityUtils.isActivityAlive(this)) {
                finish();
            }
        }
    }

    @Override
    public void showConfInfo(ApmtConfInfo info) {
        if (info != null) {
            applyReservation(info);
        }
    }

    /**
     * A managed video reservation is read-only: date, time, duration, member and confirm clicks
     * all return early on this check, and the confirm layout is hidden.
     */
    private boolean isVideoManageMode() {
        return MODE_MANAGE == mode && confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA;
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
        ActivityUtils.showErrorToast(errorCode, errorMessage);
    }

    /**
     * No-op; submitCreate shows and onCreateResult hides the loading view directly.
     */
    @Override
    public void showLoading() {}

    @Override
    public boolean isActive() {
        return ActivityUtils.isActivityAlive(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void dismissLoading() {}

    /**
     * A missing type extra falls back to the call type; manage mode reads only the reservation id,
     * while create mode reads the duration (defaulting to half an hour) and the preselected
     * members. Title and org id are read in every mode; org id is only sent by the call create
     * path.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra("conf_control_mode", MODE_CREATE);
            confType = (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
            if (confType == null) {
                confType = ApmtBaseObject.ApmtConfType.APMT_CALL;
            }
            if (MODE_MANAGE == mode) {
                reservationId = intent.getStringExtra("conf_reservation_id");
            } else if (MODE_CREATE == mode){
                durationType = intent.getIntExtra("conf_duration_type", DURATION_HALF_HOUR);
                initialMembers = intent.getParcelableArrayListExtra("seleced_members");
            }
            title = intent.getStringExtra("title");
            orgId = intent.getLongExtra("org_id", 0);
        }
    }

    /**
     * Builds at most one presenter; the contract's setPresenter is what stores it. A type that is
     * neither call nor video gets no presenter and keeps the default limit of 16.
     */
    private void initPresenters() {
        if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
            countLimit = TeleConfManager.getInstance().getMemberNumberMax();
            new ConfAppointmentPresenter(this);
        }
        if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            countLimit = TeleConfManager2.getInstance().getVideoConfStatus();
            new VideoConfApmtPresenter(this);
        }
    }

    private void initViews() {
        themeInput = (EditText) findViewById(ResourceIds4.IdRes.conf_theme);
        // Wraps the standard length filter so truncation also shows a toast.
        ViewUtils.addInputFilter(themeInput, new InputFilter.LengthFilter(THEME_MAX_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                CharSequence sourceChar =  super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the input fits and a shorter sequence (possibly
                // empty) when it cuts; e.g. pasting 5 characters with 2 free returns 2, and 2 < 5
                // triggers the toast.
                if (sourceChar != null && source!= null && sourceChar.length() < source.length()) {
                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_conference_theme_length_limit_error);
                }
                return sourceChar;
            }
        });

        startDateDivider = findViewById(ResourceIds4.IdRes.conf_start_date_blow_line);
        startDateView = (TextView) findViewById(ResourceIds4.IdRes.conf_start_date);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read-only guard as the other editable controls.
                if (isVideoManageMode()) {
                    Logger3.log("tele_conf", TAG, "Video conf can not be modified");
                    return;
                }
                showDatePicker();
            }
        });

        startTimeView = (TextView) findViewById(ResourceIds4.IdRes.conf_start_time);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoManageMode()) {
                    Logger3.log("tele_conf", TAG, "Video conf can not be modified");
                    return;
                }
                showTimePicker();
            }
        });

        durationView = (TextView) findViewById(ResourceIds4.IdRes.conf_duration);
        durationLayout = findViewById(ResourceIds4.IdRes.conf_duration_layout);
        durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoManageMode()) {
                    Logger3.log("tele_conf", TAG, "Video conf can not be modified");
                    return;
                }
                Logger3.log("tele_conf", TAG, "Select conference duration.");
                showDurationDialog();
            }
        });
        durationDesView = findViewById(ResourceIds4.IdRes.conf_duration_des);

        membersGrid = (UnFoldGridView) findViewById(ResourceIds4.IdRes.conf_members_grid);
        membersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isVideoManageMode()) {
                    Logger3.log("tele_conf", TAG, "Video conf can not be modified");
                    return;
                }
                // The grid's tail item (the add entry) sets PAGE_TYPE_MANAGE, which sends
                // openMemberPicker down the chooser branch; tapping any real member sets
                // PAGE_TYPE_ADD and opens the selected-member page when there is a selection.
                TeleBusinessConfUserObject item = (TeleBusinessConfUserObject) membersAdapter.getItem(position);
                if (item != null && item.showType.ordinal() == TeleBusinessConfUserObject.ShowType.TailType.ordinal()) {
                    memberPageType = PAGE_TYPE_MANAGE;
                } else {
                    memberPageType = PAGE_TYPE_ADD;
                }
                openMemberPicker();
            }
        });
        membersNumView = (TextView) findViewById(ResourceIds4.IdRes.conf_members_num);

        confirmLayout = findViewById(ResourceIds4.IdRes.confirm_conf_layout);
        confirmButton = (Button) findViewById(ResourceIds4.IdRes.confirm_conference);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoManageMode()) {
                    Logger3.log("tele_conf", TAG, "Video conf can not be modified");
                    return;
                }
                Logger3.log("tele_conf", TAG, "Click confirm button");
                Editable text = themeInput.getText();
                // Whitespace-only titles count as empty, so "   " is rejected.
                if (text == null || TextUtils.isEmpty(text.toString()) || TextUtils.isEmpty(text.toString().trim())) {
                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_conference_theme_empty_error);
                    return;
                }
                // The list always holds the current user first, so a size of 1 or less means
                // nobody else was invited.
                if (members == null || members.size() <= 1) {
                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_conference_members_empty_error);
                    return;
                }
                // Manage mode updates an existing reservation; create mode logs a tracker event by
                // type and then creates.
                if (MODE_MANAGE == mode) {
                    submitUpdate();
                } else {
                    if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
                        Tracker2.getInstance().ctrlClicked("meeting_appointment_ok_click");
                    } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                        Tracker2.getInstance().ctrlClicked("videocall_appointment_ok_click");
                    }
                    submitCreate();
                }
            }
        });
        membersLayout = findViewById(ResourceIds4.IdRes.conf_create_members_layout);

        dingLayout = findViewById(ResourceIds4.IdRes.conf_ding_layout);
        dingToggle = (ToggleButton) findViewById(ResourceIds4.IdRes.conf_ding_notify);
        dingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In create mode startType is 1 after initData, so a new video reservation, like a
                // managed one, keeps ding on regardless of the toggle.
                if ((TeleBusinessConfControlActivity.this.startType == 1 && mode == 0 && confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) || isVideoManageMode()) {
                    dingEnabledFlag = true; // 都是打开状态
                    if (!isChecked) {
                        // The flag stays true, so the updateDingUi call below re-checks the
                        // toggle; that re-entry arrives with isChecked true and shows no second
                        // warning.
                        showDingWarning();
                    }
                } else if (isChecked){
                    dingEnabledFlag = true;
                    if (dingDefaultEnabled) {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("type", "create");
                        Tracker2.getInstance().ctrlClicked(null, "micromeeting_ding_remind_click", paramsMap);
                    } else {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("type", "edit");
                        Tracker2.getInstance().ctrlClicked(null, "micromeeting_ding_remind_click", paramsMap);
                    }
                }else {
                    dingEnabledFlag = false;
                }
                // Also hides the ding row and forces the flag off when startType is 0.
                updateDingUi();
            }
        });
        dingDesView = (TextView) findViewById(ResourceIds4.IdRes.conf_ding_des);
        loadingView = findViewById(ResourceIds4.IdRes.conf_create_loading);

        // These setChecked calls fire the listener before initData has set startType, so
        // updateDingUi briefly hides the ding row until initData shows it again.
        if (MODE_CREATE == mode) {
            confirmLayout.setVisibility(View.VISIBLE);
            // Default title built from the current user's nick; it becomes the baseline for
            // hasChanges only when it fits within 22 characters, otherwise the baseline is empty
            // and a hint is shown.
            defaultTheme = getString(ResourceIds4.StringRes.conf_txt_conference_theme_input_hint, ContactUtils.getCurrentNick2());
            themeInput.setEnabled(true);
            if (themeInput != null && defaultTheme.length() <= THEME_MAX_LENGTH) {
                themeInput.setText(defaultTheme);
                themeInput.setSelection(defaultTheme.length());
            } else {
                defaultTheme = "";
                String hintTheme = getString(ResourceIds4.StringRes.conf_txt_conference_theme_input_hint_2);
                themeInput.setHint(hintTheme);
            }
            // A call starts with the toggle unchecked and a video with it checked; initData later
            // sets both to enabled.
            if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
                dingToggle.setChecked(false);
                dingToggle.setEnabled(true);
                durationDesView.setVisibility(View.VISIBLE);
                dingDesView.setVisibility(View.VISIBLE);
                dingDesView.setText(ResourceIds4.StringRes.dt_conference_reservation_ding_sending_des);
            } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                dingToggle.setChecked(true);
                dingToggle.setEnabled(true);
                durationDesView.setVisibility(View.GONE);
                dingDesView.setVisibility(View.VISIBLE);
                dingDesView.setText(ResourceIds4.StringRes.dt_conference_reservation_video_ding_sending_des);
            }
        } else if (MODE_MANAGE == mode) {
            // Managed video reservations hide the confirm layout and lock the title; managed calls
            // stay editable.
            if (isVideoManageMode()) {
                confirmLayout.setVisibility(View.GONE);
                dingDesView.setText(ResourceIds4.StringRes.dt_conference_reservation_video_ding_sending_des);
                themeInput.setEnabled(false);
            } else {
                confirmLayout.setVisibility(View.VISIBLE);
                dingDesView.setText(ResourceIds4.StringRes.dt_conference_reservation_ding_sending_des);
                themeInput.setEnabled(true);
            }
            durationDesView.setVisibility(View.VISIBLE);
            dingDesView.setVisibility(View.VISIBLE);
            // Built now so onCreateOptionsMenu can attach it.
            cancelActionView = createCancelActionView();
        }

        membersAdapter = new ContactListAdapter(this);
        membersGrid.setAdapter(membersAdapter);

        // An empty or missing title extra falls back to the create title string.
        if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        } else {
            mActionBar.setTitle(ResourceIds4.StringRes.conf_txt_conference_create_title);
        }
    }

    private void registerMembersReceiver() {
        // Handles results from both member pickers; the action and identify checks filter out
        // other broadcasts.
        chooseMembersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {

                    String identify = IntentExtras.getString(intent, "activity_identify");
                    if (!ACTIVITY_IDENTIFY.equals(identify)) {
                        return;
                    }

                    List<UserIdentityObject> userIdentities = IntentExtras.getParcelableList(intent, "choose_user_identities");
                    // Create mode rebuilds members from scratch: current user first, then each
                    // picked user except null entries, non-positive uids and the current account.
                    if (MODE_CREATE == mode) {
                        Logger3.log("tele_conf", TAG, "Manage members for create the conference.");
                        if (userIdentities != null && userIdentities.size() > 0) {
                            if (members == null) {
                                members = new ArrayList<TeleBusinessConfUserObject>();
                            } else {
                                members.clear();
                            }
                            // Passing false avoids a second adapter refresh; the adapter is
                            // refreshed once below.
                            addCurrentUser(false, false);
                            for (UserIdentityObject user : userIdentities) {
                                if (user == null || user.uid <= 0 || user.uid == AppContextHolder.getInstance().getCurrentAccount().getUid()) {
                                    continue;
                                }
                                TeleBusinessConfUserObject teleConfUserObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
                                teleConfUserObject.user = user;
                                members.add(teleConfUserObject);
                            }
                        } else {
                            if (members == null) {
                                members = new ArrayList<TeleBusinessConfUserObject>();
                            } else {
                                members.clear();
                            }
                            addCurrentUser(false, false);
                        }
                        if (membersAdapter != null) {
                            membersAdapter.replaceItems(members);
                            // The add tail item appears only while there is room, e.g. 5 members
                            // under a limit of 16.
                            if (members.size() < countLimit) {
                                membersAdapter.addTailItem(null, true);
                            }
                        }

                        if (membersNumView != null) {
                            // -1 makes formatMemberCount return an empty label when members is
                            // still null.
                            int counts = members != null ? members.size() : -1;
                            membersNumView.setText(formatMemberCount(counts));
                        }
                    } else if (MODE_MANAGE == mode) {
                        Logger3.log("tele_conf", TAG, "Manage members for updating the conference");
                        // Picked users already accepted keep their accepted status; everyone else
                        // becomes unread. Previously accepted users not picked again are dropped
                        // because acceptedMembers is replaced by this list below.
                        List<TeleBusinessConfUserObject> currentAcceptedList = new ArrayList<TeleBusinessConfUserObject>();
                        if (userIdentities != null && userIdentities.size() > 0) {
                            if (unreadMembers == null) {
                                unreadMembers = new ArrayList<TeleBusinessConfUserObject>();
                            } else {
                                unreadMembers.clear();
                            }
                            for (UserIdentityObject user : userIdentities) {
                                if (user == null) {
                                    continue;
                                }
                                if (isInAcceptedList(user.uid)) {
                                    TeleBusinessConfUserObject teleConfUserObject = buildMemberObject(STATUS_ACCEPTED, user);
                                    currentAcceptedList.add(teleConfUserObject);
                                } else {
                                    // A previously rejected user picked again is moved out of
                                    // rejectedMembers so they appear once, as unread.
                                    if (consumeRejected(user.uid, true)) {
                                        Logger3.log("tele_conf", TAG, "Add the rejected user " + user.uid + "into the unread lists.");
                                    }
                                    TeleBusinessConfUserObject teleConfUserObject = buildMemberObject(STATUS_UNREAD, user);
                                    unreadMembers.add(teleConfUserObject);
                                }
                            }
                        } else {
                            // An empty pick clears accepted and unread; rejected members remain
                            // and are still sent as refusals.
                            if (unreadMembers != null) {
                                unreadMembers.clear();
                            }
                            if (acceptedMembers != null) {
                                acceptedMembers.clear();
                            }
                        }

                        if (acceptedMembers != null) {
                            acceptedMembers.clear();
                        } else {
                            acceptedMembers = new ArrayList<TeleBusinessConfUserObject>();
                        }
                        acceptedMembers.addAll(currentAcceptedList);

                        // Marks the members as changed for hasChanges even if the same people were
                        // picked.
                        membersLoaded = true;
                        refreshMemberList();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        LocalBroadcastManager.getInstance(this).registerReceiver(chooseMembersReceiver, filter);
    }

    private void initData() {
        // Uses the cached profile if present, otherwise requests it asynchronously; until it
        // arrives addCurrentUser adds nothing and both submit paths return early.
        if (currentUser == null) {
            currentUser = ContactUtils.getCurrentUserProfileExtension();
            if (currentUser == null) {
                ContactUtils.getUserProfileInMerge2(AppContextHolder.getInstance().getCurrentAccount().getUid(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        handleProfile((UserProfileObject) data);
                    }

                    @Override
                    public void onException(String message, String errorCode) {

                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    // Only stores the profile; the member list is not rebuilt when it arrives.
                    public void handleProfile(UserProfileObject userProfile) {
                        currentUser = userProfile;
                    }
                }, DataCallback.class, TeleBusinessConfControlActivity.this));
            }
        }

        if (MODE_CREATE == mode) {
            startType = 1;
            // Default start is 15 minutes from now, e.g. opening at 10:00 proposes 10:15.
            startTimeMillis = System.currentTimeMillis() + FIFTEEN_MINUTES_MS;
            if (DURATION_UNSET == durationType) {
                durationType = DURATION_HALF_HOUR;
            }
            // Baselines are taken after defaults so an untouched form compares as unchanged on
            // start, duration and ding.
            initialStartType = startType;
            initialStartTimeMillis = startTimeMillis;
            initialDurationType = durationType;
            if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
                dingEnabledFlag = true;
                dingDefaultEnabled = true;
            } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                dingEnabledFlag = true;
                dingDefaultEnabled = true;
            }
            initialDingEnabled = dingEnabledFlag;
            updateStartTimeUi();
            setDurationType(durationType);
            updateDingUi();
            // With no preselection, addCurrentUser refreshes the adapter itself; otherwise self is
            // added silently and the adapter is refreshed once after the loop.
            if (initialMembers == null || initialMembers.size() == 0) {
                addCurrentUser(true, false);
            } else {
                addCurrentUser(false, false);
                if (members == null) {
                    members = new ArrayList<TeleBusinessConfUserObject>();
                }
                // Same filter as the receiver: nulls, non-positive uids and the current account
                // are skipped because self is already first.
                for (UserIdentityObject user : initialMembers) {
                    if (user == null || user.uid <= 0 || user.uid == AppContextHolder.getInstance().getCurrentAccount().getUid()) {
                        continue;
                    }
                    TeleBusinessConfUserObject teleConfUserObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
                    teleConfUserObject.user = user;
                    members.add(teleConfUserObject);
                }
                if (membersAdapter != null) {
                    membersAdapter.replaceItems(members);
                    if (members.size() < countLimit) {
                        membersAdapter.addTailItem(null, true);
                    }
                }

            }
            // Shows e.g. "1/16" when only the current user is present.
            int counts = members != null ? members.size() : -1;
            membersNumView.setText(formatMemberCount(counts));
        } else if (MODE_MANAGE == mode) {
            // Manage mode fills the form only after the presenter returns the reservation through
            // showConfInfo; without an id or presenter the form stays empty.
            if (!TextUtils.isEmpty(reservationId) && reservationPresenter != null) {
                ApmtConfGetObject getObject = new ApmtConfGetObject();
                getObject.targetId = reservationId;
                getObject.confType = confType;
                reservationPresenter.loadConference(getObject);
            }
        }
    }

    /**
     * Appends the current user to members, creating the list if needed; callers that rebuild must
     * clear first. The flag chooses between a plain entry and one labelled as host with a status
     * colour; nothing happens while the profile is unknown.
     */
    private void addCurrentUser(boolean refresh, boolean shouldChangeConfDefTitle) {
        if (currentUser != null) {
            UserIdentityObject currentUserIdentity = UserIdentityObject.getUserIdentityObject(currentUser);
            TeleBusinessConfUserObject currentUserConfObject;
            if (shouldChangeConfDefTitle) {
                currentUserConfObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalStatusType);
                currentUserConfObject.status = new TeleBusinessConfUserObject.StatusInfo();
                currentUserConfObject.status.text = getString(ResourceIds4.StringRes.conf_txt_conference_compere_title);
                currentUserConfObject.status.color = getResources().getColor(ResourceIds4.ColorRes.color_6_3);
            } else {
                currentUserConfObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
            }
            currentUserConfObject.user = currentUserIdentity;
            if (members == null) {
                members = new ArrayList<TeleBusinessConfUserObject>();
            }
            members.add(currentUserConfObject);
            // Only the refresh path adds the tail item, using the same room check as elsewhere.
            if (refresh && membersAdapter != null) {
                membersAdapter.replaceItems(members);
                if (members.size() < countLimit) {
                    membersAdapter.addTailItem(null, true);
                }
            }
        }
    }

    /**
     * Also used after any start-type change, so an immediate start always ends with ding off and
     * hidden; setChecked here fires the toggle listener when the state changes.
     */
    private void updateDingUi() {
        if (startType == 0) {
            dingEnabledFlag = false;
            dingLayout.setVisibility(View.GONE);
        } else {
            dingLayout.setVisibility(View.VISIBLE);
        }

        if (dingEnabledFlag) {
            dingToggle.setChecked(true);
        } else {
            dingToggle.setChecked(false);
        }
    }

    /**
     * Immediate start shows only the date view with "start now"; scheduled start shows both time
     * and date formatted from startTimeMillis.
     */
    private void updateStartTimeUi() {
        if (startType == 0) {
            startTimeView.setVisibility(View.GONE);
            startDateDivider.setVisibility(View.GONE);
            startDateView.setText(ResourceIds4.StringRes.conf_txt_conference_start_now);
        } else {
            startTimeView.setVisibility(View.VISIBLE);
            startDateView.setVisibility(View.VISIBLE);
            startDateDivider.setVisibility(View.VISIBLE);
            startTimeView.setText(DateTextFormatter.getDateOnlyFallback(startTimeMillis));
            startDateView.setText(DateTextFormatter.getYearDateLabel(startTimeMillis));
        }
    }

    /**
     * Copies a loaded reservation into the form, sets every baseline for hasChanges, then starts
     * up to three profile lookups whose results fill the status lists independently.
     */
    private void applyReservation(final ApmtConfInfo info) {
        if (info == null) {
            return;
        }
        // Titles that are empty or longer than 22 characters are not prefilled; the baseline
        // becomes empty and a hint is shown.
        if (TextUtils.isEmpty(info.title) || (!TextUtils.isEmpty(info.title) && info.title.length() > THEME_MAX_LENGTH)) {
            defaultTheme = "";
            String hintTheme = getString(ResourceIds4.StringRes.conf_txt_conference_theme_input_hint_2);
            themeInput.setHint(hintTheme);
        } else {
            themeInput.setText(info.title);
            themeInput.setSelection(info.title.length());
            defaultTheme = info.title;
        }

        // Server start time is in seconds; e.g. 1,000 becomes 1,000,000 ms. A start already in the
        // past is treated as immediate, which also turns ding off in updateDingUi.
        if (info.startTime * 1000L < System.currentTimeMillis()) {  // 开始时间已过期
            startType = 0;
            startTimeMillis = System.currentTimeMillis();
        } else {
            startType = 1;
            startTimeMillis = info.startTime * 1000L;
        }
        initialStartType = startType;
        initialStartTimeMillis = startTimeMillis;
        updateStartTimeUi();

        // Server duration in seconds is mapped to a code, e.g. 5,400 s to one and a half hours,
        // and the label and durationSeconds are set from it.
        durationType = durationTypeFor(info.predDuration);
        setDurationType(durationType);
        initialDurationType = durationType;

        dingEnabledFlag = info.enableDing;
        initialDingEnabled = dingEnabledFlag;
        updateDingUi();

        // Once enabled on the server the toggle is locked; dingDefaultEnabled only affects the
        // tracker parameter.
        if (!dingEnabledFlag) { // 没有开启
            dingToggle.setEnabled(true);
            dingDefaultEnabled = true;
        } else { // 已经开启，且不支持再关闭
            dingToggle.setEnabled(false);
            dingDefaultEnabled = false;
        }

        // Loaded membership is the baseline, so picker changes must set this again to count as a
        // change.
        membersLoaded = false;

        // Accepted
        if (info.acceptCalleeIds != null && info.acceptCalleeIds.size() > 0) {
            // Each lookup replaces its own list and then rebuilds the combined list, so the three
            // results may arrive in any order.
            ContactUtils.getUserProfileList2(info.acceptCalleeIds, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    handleProfiles((List<UserProfileObject>) data);
                }

                @Override
                public void onException(String message, String errorCode) {

                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                public void handleProfiles(List<UserProfileObject> users) {
                    if (users == null) {
                        return;
                    }
                    if (acceptedMembers == null) {
                        acceptedMembers = new ArrayList<TeleBusinessConfUserObject>();
                    } else {
                        acceptedMembers.clear();
                    }
                    for (UserProfileObject user : users) {
                        if (user == null) {
                            continue;
                        }
                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(user);
                        TeleBusinessConfUserObject teleConfUserObject = buildMemberObject(STATUS_ACCEPTED, userIdentityObject);
                        acceptedMembers.add(teleConfUserObject);
                    }
                    Logger3.log("tele_conf", TAG, "Accept list: " + acceptedMembers.size());
                    // Posted through the handler so the snapshot and adapter update happen on that
                    // handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Baseline count for hasChanges; the rejected lookup records no
                            // snapshot.
                            acceptedCountSnapshot = acceptedMembers.size();
                            refreshMemberList();
                        }
                    });
                }
            }, DataCallback.class, TeleBusinessConfControlActivity.this));
        }
        // Rejected
        if (info.rejectCalleeIds != null && info.rejectCalleeIds.size() > 0) {
            ContactUtils.getUserProfileList2(info.rejectCalleeIds, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    handleProfiles((List<UserProfileObject>) data);
                }

                @Override
                public void onException(String message, String errorCode) {

                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                public void handleProfiles(List<UserProfileObject> users) {
                    if (users == null) {
                        return;
                    }
                    if (rejectedMembers == null) {
                        rejectedMembers = new ArrayList<TeleBusinessConfUserObject>();
                    } else {
                        rejectedMembers.clear();
                    }
                    for (UserProfileObject user : users) {
                        if (user == null) {
                            continue;
                        }
                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(user);
                        TeleBusinessConfUserObject teleConfUserObject = buildMemberObject(STATUS_REJECTED, userIdentityObject);
                        rejectedMembers.add(teleConfUserObject);
                    }
                    Logger3.log("tele_conf", TAG, "Reject list: " + rejectedMembers.size());
                    // Rejected members are displayed but never counted toward the total or the
                    // limit.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshMemberList();
                        }
                    });
                }
            }, DataCallback.class, TeleBusinessConfControlActivity.this));
        }
        // Unread
        if (info.unreadCalleeIds != null && info.unreadCalleeIds.size() > 0) {
            ContactUtils.getUserProfileList2(info.unreadCalleeIds, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    handleProfiles((List<UserProfileObject>) data);
                }

                @Override
                public void onException(String message, String errorCode) {

                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                public void handleProfiles(List<UserProfileObject> users) {
                    if (users == null) {
                        return;
                    }
                    if (unreadMembers == null) {
                        unreadMembers = new ArrayList<TeleBusinessConfUserObject>();
                    } else {
                        unreadMembers.clear();
                    }
                    for (UserProfileObject user : users) {
                        if (user == null) {
                            continue;
                        }
                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(user);
                        TeleBusinessConfUserObject teleConfUserObject = buildMemberObject(STATUS_UNREAD, userIdentityObject);
                        unreadMembers.add(teleConfUserObject);
                    }
                    Logger3.log("tele_conf", TAG, "Unread list: " + unreadMembers.size());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Baseline unread count for hasChanges.
                            unreadCountSnapshot = unreadMembers.size();
                            refreshMemberList();
                        }
                    });
                }
            }, DataCallback.class, TeleBusinessConfControlActivity.this));
        }
    }

    /**
     * Rebuilds members as current user (host label), accepted, unread, rejected. The count shown
     * is 1 + accepted + unread; e.g. 2 accepted, 3 unread and 1 rejected shows "6/16", and since 6
     * < 16 the tail item is added unless the reservation is a read-only video one.
     */
    private void refreshMemberList() {
        int acceptedCount = 0;
        int unreadCount = 0;
        if (members == null) {
            members = new ArrayList<TeleBusinessConfUserObject>();
        } else {
            members.clear();
        }
        addCurrentUser(false, true);
        if (acceptedMembers != null && acceptedMembers.size() > 0) {
            members.addAll(acceptedMembers);
            acceptedCount = acceptedMembers.size();
        }
        if (unreadMembers != null && unreadMembers.size() > 0) {
            members.addAll(unreadMembers);
            unreadCount = unreadMembers.size();
        }
        if (rejectedMembers != null && rejectedMembers.size() > 0) {
            members.addAll(rejectedMembers);
        }
        Logger3.log("tele_conf", TAG, "Conf list :" + members.size());
        if (membersAdapter != null) {
            membersAdapter.replaceItems(members);
            if (!isVideoManageMode() && 1 + acceptedCount + unreadCount < countLimit) {
                membersAdapter.addTailItem(null, true);
            }
        }
        int totalCount = 1 + acceptedCount + unreadCount;
        membersNumView.setText(formatMemberCount(totalCount));
    }

    /**
     * Inflates the toolbar button for cancelling; it only asks for confirmation in manage mode.
     */
    private View createCancelActionView() {
        View actionView = LayoutInflater.from(this).inflate(ResourceIds4.LayoutRes.actbar_button, null);
        cancelButton = (Button) actionView.findViewById(ResourceIds4.IdRes.btn_ok);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIds4.DimenRes.text_size_17));
        cancelButton.setBackgroundResource(ResourceIds4.ColorRes.uidic_global_color_transparent);
        cancelButton.setTextColor(getResources().getColorStateList(ResourceIds4.ColorRes.txt_color_blue_bg_selector));
        cancelButton.setText(ResourceIds4.StringRes.conf_txt_conference_cancel_order);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Click cancel button");
                if (MODE_MANAGE == mode) {
                    Logger3.log("tele_conf", TAG, "Cancel the conference in manage page.");
                    showCancelReservationDialog();
                }
            }
        });
        return actionView;
    }

    /**
     * Returns "count/limit", e.g. 3 and 16 give "3/16"; a negative count gives an empty string.
     */
    private String formatMemberCount(int count) {
        if (count < 0) {
            return "";
        }
        DDStringBuilder builder = new DDStringBuilder("");
        builder.append(count);
        builder.append("/");
        builder.append(countLimit);
        return builder.toString();
    }

    /**
     * Whole hours pick the code: 1,800 s (0 h) gives half an hour, 3,600 s gives one hour, 5,400 s
     * (1 h with 1,800 s left) gives one and a half, and 7,200 s or more gives two hours. Negative
     * input gives -1, which setDurationType ignores.
     */
    private int durationTypeFor(long seconds) {
        if (seconds < 0) {
            return -1;
        }
        int type;
        long hour = seconds / 3600;
        // Holds the remaining seconds, not minutes; only whether it is above zero matters.
        long minute = seconds % 3600;
        if (0 == hour) {
            type = DURATION_HALF_HOUR;
        } else if (1 == hour) {
            if (minute > 0) {
                type = DURATION_ONE_HALF_HOUR;
            } else {
                type = DURATION_ONE_HOUR;
            }
        } else if (2 <= hour) {
            type = DURATION_TWO_HOURS;
        } else {
            type = DURATION_UNSET;
        }
        return type;
    }

    /**
     * Negative codes, or a missing label view, return before durationSeconds is touched, so the
     * previous value is kept; an unknown non-negative code leaves durationSeconds at 0 and the
     * label unchanged.
     */
    private void setDurationType(int type) {
        if (type < 0 || durationView == null) {
            return;
        }
        durationSeconds = 0;
        switch (type) {
            case DURATION_HALF_HOUR:
                durationView.setText(ResourceIds4.StringRes.conf_txt_conference_duration_half_hour);
                durationSeconds = 30 * 60;
                break;
            case DURATION_ONE_HOUR:
                durationView.setText(ResourceIds4.StringRes.conf_txt_conference_duration_one_hour);
                durationSeconds = 60 * 60;
                break;
            case DURATION_ONE_HALF_HOUR:
                durationView.setText(ResourceIds4.StringRes.conf_txt_conference_duration_one_half_hour);
                durationSeconds = 60 * 60 + 30 * 60;
                break;
            case DURATION_TWO_HOURS:
                durationView.setText(ResourceIds4.StringRes.conf_txt_conference_duration_two_hour);
                durationSeconds = 60 * 60 * 2;
                break;
            default:
                break;
        }
    }

    private void showDurationDialog() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(
                this);
        builder.setTitle(ResourceIds4.StringRes.conf_txt_conference_duration_title);
        builder.setSingleChoiceItems(
                ResourceIds4.ArrayRes.conf_duration_type, durationType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        durationType = which;
                        setDurationType(durationType);
                        d.dismiss();
                    }
                });
        builder.setCanceledOnTouchOutside(true).show();
    }

    /**
     * Confirm finishes without saving; the message differs between create and manage.
     */
    private void showExitConfirmDialog() {
        new DDAppCompatAlertDialog.Builder(this)
                .setMessage(MODE_CREATE == mode ? getString(ResourceIds4.StringRes.conf_txt_conference_cancel_create_tip) :
                        getString(ResourceIds4.StringRes.conf_txt_conference_cancel_manage_tip))
                .setPositiveButton(ResourceIds4.StringRes.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setNegativeButton(ResourceIds4.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing
                    }
                }).show();
    }


    /**
     * Only the positive button sends the cancel request; the result returns through
     * onCancelResult.
     */
    private void showCancelReservationDialog() {
        new DDAppCompatAlertDialog.Builder(this).setMessage(getString(ResourceIds4.StringRes.conf_txt_conference_cancel_reservation))
                .setPositiveButton(ResourceIds4.StringRes.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelReservation();
                    }
                }).setNegativeButton(ResourceIds4.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing
                    }
                }).show();
    }

    /**
     * Informational only; it does not change the toggle or the flag.
     */
    private void showDingWarning() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(getString(ResourceIds4.StringRes.dt_conference_video_ding_warning_tip));
        builder.setPositiveButton(ResourceIds4.StringRes.dt_common_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Collects the current selection (excluding self in create mode; accepted plus unread, never
     * rejected, in manage mode) and opens either the selected-member page or the contact chooser,
     * both tagged with ACTIVITY_IDENTIFY so the receiver accepts their result.
     */
    private void openMemberPicker() {
        final List<UserIdentityObject> selected = new ArrayList<UserIdentityObject>();
        if (MODE_CREATE == mode) {
            if (members != null && members.size() > 0) {
                for (TeleBusinessConfUserObject teleConfUserObject : members) {
                    if (teleConfUserObject == null || teleConfUserObject.user == null) {
                        continue;
                    }
                    UserIdentityObject identity = teleConfUserObject.user;
                    if (identity.uid == AppContextHolder.getInstance().getCurrentAccount().getUid()) {
                        continue;
                    }
                    selected.add(identity);
                }
            }
        } else if (MODE_MANAGE == mode) {
            // Manage mode does not filter out the current account; those lists never contain it
            // unless the picker returned it.
            if (acceptedMembers != null && acceptedMembers.size() > 0) {
                for (TeleBusinessConfUserObject teleConfUserObject : acceptedMembers) {
                    if (teleConfUserObject == null || teleConfUserObject.user == null) {
                        continue;
                    }
                    UserIdentityObject identity = teleConfUserObject.user;
                    selected.add(identity);
                }
            }
            if (unreadMembers != null && unreadMembers.size() > 0) {
                for (TeleBusinessConfUserObject teleConfUserObject : unreadMembers) {
                    if (teleConfUserObject == null || teleConfUserObject.user == null) {
                        continue;
                    }
                    UserIdentityObject identity = teleConfUserObject.user;
                    selected.add(identity);
                }
            }
        }

        // The tail item, or an empty selection, opens the add page instead of the manage page
        if (selected.size() != 0 && PAGE_TYPE_MANAGE != memberPageType) {
            Logger3.log("tele_conf", TAG, "Goto members manage page");
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(this).to("https://qr.app.example/businessConference/selected_member.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // The limit and identify let the selected-member page report back through the
                    // broadcast this activity listens for.
                    intent.putParcelableArrayListExtra("seleced_members", (ArrayList<UserIdentityObject>) selected);
                    intent.putExtra("count_limit", countLimit);
                    intent.putExtra("activity_identify", ACTIVITY_IDENTIFY);
                    return intent;
                }
            });
        } else {
            Logger3.log("tele_conf", TAG, "Goto add members page");
            // The chooser is seeded with the current selection and the same limit; video
            // reservations additionally allow conference rooms.
            Bundle args = TeleConfHelper.buildSelectUserArgs(getString(ResourceIds4.StringRes.conf_txt_select_member_title), countLimit, ResourceIds4.StringRes.conference_choose_limit, null, ACTIVITY_IDENTIFY);
            args.putInt("choose_people_action", 0);
            args.putParcelableArrayList("seleced_members", (ArrayList<UserIdentityObject>) selected);
            if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                args.putBoolean("intent_key_show_conference_room", true);
            }
            ContactUtils.navToChoosePageWithBundle(this, args);
        }
    }

    /**
     * No-op without a reservation id or presenter.
     */
    private void cancelReservation() {
        if (TextUtils.isEmpty(reservationId)) {
            return;
        }
        if (reservationPresenter != null) {
            ReservedConfRequestFactory requestFactory = new ReservedConfRequestFactory();
            requestFactory.confType = confType;
            requestFactory.targetId = reservationId;
            reservationPresenter.cancelAppointment(requestFactory);
        }
    }

    /**
     * Builds the request from the form and members, excluding the current user from the invitee
     * ids. The confirm button is disabled and loading shown until onCreateResult; an unknown type
     * leaves the request null.
     */
    public void submitCreate() {
        if (currentUser == null || members == null || members.size() == 0) {
            return;
        }
        ApmtConfCreateObject createObject = null;
        // Video start is decided by time, not startType: a start at or before now sends 0,
        // otherwise milliseconds become seconds, e.g. 90,500 ms gives 90.
        if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            VideoConferenceCreateModel p = new VideoConferenceCreateModel();
            p.callerId = currentUser.uid;
            p.callerNick = currentUser.nick;
            p.calltype = 1;
            p.confType = 1;
            if (members != null) {  // 包含自己
                p.calleeIds = new ArrayList<Long>();
                for (TeleBusinessConfUserObject teleConfUserObject : members) {
                    if (teleConfUserObject == null) {
                        continue;
                    }
                    UserIdentityObject identity = teleConfUserObject.user;
                    if (identity.uid == currentUser.uid) { // 常规规定，这里应该不需要入参自己
                        continue;
                    }
                    p.calleeIds.add(identity.uid);
                }
            }
            p.startime = (startTimeMillis <= System.currentTimeMillis() ? 0L : startTimeMillis) / 1000;
            p.hostess = currentUser.uid;
            p.duration = durationSeconds;
            Editable text = themeInput.getText();
            // The video title is trimmed; the call title below is sent as typed.
            p.title = text!= null ? text.toString().trim() : "";
            p.enableDing = dingEnabledFlag;
            createObject = ApmtConfCreateObject.fromVideoCreateModel(p);
        } else if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
            // The call path also drops non-positive uids and sends the org id from the intent.
            ApmtConfCreateModel p = new ApmtConfCreateModel();
            p.callerId = currentUser.uid;
            p.callerNick = currentUser.nick;
            p.calleeIds = new ArrayList<Long>();
            for (TeleBusinessConfUserObject teleConfUserObject : members) {
                if (teleConfUserObject == null) {
                    continue;
                }
                UserIdentityObject identity = teleConfUserObject.user;
                if (identity.uid > 0 && identity.uid != currentUser.uid) { // 常规规定，这里应该不需要入参自己
                    p.calleeIds.add(identity.uid);
                }
            }
            // An immediate start sends 0; a scheduled one sends seconds.
            p.startTime = (startType == 0 ? 0L : startTimeMillis) / 1000;
            p.duration = durationSeconds;
            Editable text = themeInput.getText();
            p.title = text!= null ? text.toString() : "";
            p.orgId = orgId;
            p.enableDing = dingEnabledFlag;
            createObject = ApmtConfCreateObject.fromCreateModel(p);
        }

        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Create conf reservation ", confType.toString()}));
        // Blocks double submission until onCreateResult restores the button.
        if (confirmButton != null) {
            confirmButton.setClickable(false);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (reservationPresenter != null ) {
            reservationPresenter.createAppointment(createObject);
        }
    }

    /**
     * Without the profile, an id or members it does nothing; an unchanged form finishes without a
     * request.
     */
    private void submitUpdate() {
        if (currentUser == null ||TextUtils.isEmpty(reservationId)
                || (members == null || members.size() == 0)) {
            return;
        }

        if (!hasChanges()) {
            Logger3.log("tele_conf", TAG, "Conf " + reservationId + "NOT CHANGE");
            finish();
            return;
        }

        Logger3.log("tele_conf", TAG, "Update the conf reservation " + reservationId);
        ApmtConfUpdateModel p = new ApmtConfUpdateModel();
        p.callerId = currentUser.uid;
        // Every remaining rejected member is sent as a refusal.
        p.refuseIds = new ArrayList<Long>();
        if (rejectedMembers != null && rejectedMembers.size() > 0) {
            for (TeleBusinessConfUserObject teleConfUserObject : rejectedMembers) {
                if (teleConfUserObject == null || teleConfUserObject.user == null) {
                    continue;
                }
                UserIdentityObject identity = teleConfUserObject.user;
                p.refuseIds.add(identity.uid);
            }
        }
        p.calleeIds = new ArrayList<Long>();
        // Because members is self + accepted + unread + rejected, skipping self and anyone still
        // rejected leaves accepted plus unread as invitees.
        for (TeleBusinessConfUserObject teleConfUserObject : members) {
            if (teleConfUserObject == null || teleConfUserObject.user == null) {
                continue;
            }
            UserIdentityObject identity = teleConfUserObject.user;
            if (identity.uid == AppContextHolder.getInstance().getCurrentAccount().getUid() || consumeRejected(identity.uid, false)) {
                continue;
            }
            p.calleeIds.add(identity.uid);
        }

        p.appointId = reservationId;
        // Same rule as the call create path: 0 for an immediate start, otherwise seconds.
        p.startTime = (startType == 0 ? 0L : startTimeMillis) / 1000;
        p.duration = durationSeconds;
        Editable text = themeInput.getText();
        p.title = text != null ? text.toString() : "";
        p.enableDing = dingEnabledFlag;

        if (reservationPresenter != null) {
            reservationPresenter.updateAppointment(ApmtConfUpdateObject.fromUpdateModel(p));
        }
    }

    /**
     * Notifies local listeners of the outcome; the id is attached only when known, and the type
     * and action are always attached.
     */
    private void broadcastReservationAction(int action) {
        Intent intent = new Intent("com.workapp.teleconf.control.reservation");
        if (!TextUtils.isEmpty(reservationId)) {
            intent.putExtra("conf_reservation_id", reservationId);
        }
        intent.putExtra("conf_type", confType);
        intent.putExtra("conf_reservation_action", action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Create mode always asks before leaving; manage mode asks only when something changed and
     * otherwise finishes at once.
     */
    private void handleBackRequest() {
        if (MODE_CREATE == mode) {
            showExitConfirmDialog();
        } else if (MODE_MANAGE == mode && hasChanges()) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Wraps a user with a status label and colour; a null user gives null and an unknown status
     * leaves the status info empty.
     */
    private TeleBusinessConfUserObject buildMemberObject(int status, UserIdentityObject user) {
        if (user == null) {
            return null;
        }
        TeleBusinessConfUserObject teleConfUserObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalStatusType);
        teleConfUserObject.user = user;
        teleConfUserObject.status = new TeleBusinessConfUserObject.StatusInfo();
        switch (status) {
            case STATUS_ACCEPTED:
                teleConfUserObject.status.text = getResources().getString(ResourceIds4.StringRes.conf_txt_conference_accepted_tip);
                teleConfUserObject.status.color = getResources().getColor(ResourceIds4.ColorRes.conf_quota_bg_color);
                break;
            case STATUS_REJECTED:
                teleConfUserObject.status.text = getResources().getString(ResourceIds4.StringRes.conf_txt_conference_rejected_tip);
                teleConfUserObject.status.color = getResources().getColor(ResourceIds4.ColorRes.C3);
                break;
            case STATUS_UNREAD:
                teleConfUserObject.status.text = getResources().getString(ResourceIds4.StringRes.conf_txt_conference_no_response_tip);
                teleConfUserObject.status.color = getResources().getColor(ResourceIds4.ColorRes.color_6_3);
                break;
            default:
                break;
        }
        return teleConfUserObject;
    }

    /**
     * Linear scan of acceptedMembers by uid, skipping null entries.
     */
    private boolean isInAcceptedList(long uid) {
        if (acceptedMembers == null || acceptedMembers.size() == 0) {
            return false;
        }
        for (TeleBusinessConfUserObject teleConfUserObject : acceptedMembers) {
            if (teleConfUserObject == null) {
                continue;
            }
            UserIdentityObject identity = teleConfUserObject.user;
            if (uid == identity.uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether uid is in rejectedMembers and, when asked, removes the first match; the
     * update path only queries, the picker path removes.
     */
    private boolean consumeRejected(long uid, boolean shouldDelete) {
        if (rejectedMembers == null || rejectedMembers.size() == 0) {
            return false;
        }

        TeleBusinessConfUserObject findedUser = null;
        for (TeleBusinessConfUserObject teleConfUserObject : rejectedMembers) {
            if (teleConfUserObject == null) {
                continue;
            }
            UserIdentityObject identity = teleConfUserObject.user;
            if (uid == identity.uid) {
                findedUser = teleConfUserObject;
                break;
            }
        }
        if (findedUser != null) {
            if (shouldDelete) {
                rejectedMembers.remove(findedUser);
            }
            return true;
        }
        return false;
    }


    /**
     * True if any of title, start, duration, members or ding differs from its baseline.
     */
    private boolean hasChanges() {
        boolean fieldChanged = false;
        boolean startChanged = false;
        boolean durationChanged = false;
        boolean userChanged = false;
        boolean dingChanged = false;
        if (themeInput != null) {
            Editable text = themeInput.getText();
            String title = text != null ? text.toString() : "";
            fieldChanged = !TextUtils.equals(title, defaultTheme);
        }
        // A difference in start time only counts while scheduled; switching between immediate and
        // scheduled always counts.
        if (startType != initialStartType || (1 == startType && startTimeMillis != initialStartTimeMillis)) {
            startChanged = true;
        }
        if (durationType != initialDurationType) {
            durationChanged = true;
        }
        // In create mode any invitee beyond the current user counts as a change.
        if (MODE_CREATE == mode) {
            if (members != null && members.size() > 1) {
                userChanged = true;
            }
        } else {
            if (MODE_MANAGE == mode) {
                // Manage mode compares list sizes with the loaded counts, and otherwise any picker
                // result counts via membersLoaded.
                if (unreadMembers != null && unreadMembers.size() != unreadCountSnapshot) {
                    userChanged = true;
                } else if (acceptedMembers != null && acceptedMembers.size() != acceptedCountSnapshot) {
                    userChanged = true;
                } else if (membersLoaded) {
                    userChanged = true;
                }
            }
        }
        // True when the flag and its baseline differ in either direction.
        if (dingEnabledFlag && !initialDingEnabled || !dingEnabledFlag && initialDingEnabled) {
            dingChanged = true;
        }
        return fieldChanged || startChanged || durationChanged || userChanged || dingChanged;
    }

    /**
     * The chosen date keeps the current time of day; a result earlier than now shows a toast and
     * leaves the calendar as it was, so startTimeMillis is rewritten with its old value. E.g. a
     * start of 09:00 tomorrow moved to today while it is already 10:00 is rejected.
     */
    private void showDatePicker() {
        if (calendar == null) {
            return;
        }
        calendar.setTimeInMillis(startTimeMillis);
        DatePickerDialog dialog = new DatePickerDialog(TeleBusinessConfControlActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar compareThen = Calendar.getInstance(Locale.getDefault());
                compareThen.setTimeInMillis(calendar.getTimeInMillis());
                compareThen.set(Calendar.YEAR, year);
                compareThen.set(Calendar.MONTH, monthOfYear);
                compareThen.set(Calendar.DATE, dayOfMonth);
                if (compareThen.getTimeInMillis() < System.currentTimeMillis()) {
                    ActivityUtils.showToast(getString(ResourceIds4.StringRes.conf_notification_invalid_date));
                } else {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);
                }
                // Runs on both paths so the views always reflect the calendar.
                startTimeMillis = calendar.getTimeInMillis();
                updateStartTimeUi();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.setCanceledOnTouchOutside(true);
        DialogUtils2.centerDialog(dialog);
        dialog.show();
    }

    /**
     * Same validation as the date picker but for hour and minute on the existing date; the dialog
     * uses a 24-hour clock.
     */
    private void showTimePicker() {
        if (calendar == null) {
            return;
        }
        calendar.setTimeInMillis(startTimeMillis);
        TimePickerDialog dialog = new TimePickerDialog(TeleBusinessConfControlActivity.this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar compareThen = Calendar.getInstance(Locale.getDefault());
                compareThen.setTimeInMillis(calendar.getTimeInMillis());
                compareThen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                compareThen.set(Calendar.MINUTE, minute);
                if (compareThen.getTimeInMillis() < System.currentTimeMillis()) {
                    ActivityUtils.showToast(getString(ResourceIds4.StringRes.conf_notification_invalid_date));
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                }
                startTimeMillis = calendar.getTimeInMillis();
                updateStartTimeUi();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setCanceledOnTouchOutside(true);
        // The picker adjustment is applied only below API level 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            DialogUtils2.centerDialog(dialog);
        }
        dialog.show();
    }

    /**
     * The only writer of reservationPresenter apart from setPresenter, which delegates here.
     */
    public void setReservationPresenter(ConfAppointmentContract.ConfAppointmentActions presenter) {
        reservationPresenter = presenter;
    }
}
