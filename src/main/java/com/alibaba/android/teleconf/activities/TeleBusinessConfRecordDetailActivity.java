/*
 * Shows one scheduled business conference: its theme, host, time range, a status tag and three
 * member grids for invitees who accepted, rejected or have not yet responded. onCreate reads the
 * reservation id, org id and conference type from the Intent, builds the views, creates the
 * presenter and asks it to load the detail. The presenter calls back into showConfInfo, which
 * fills the header and starts one asynchronous profile fetch per member group; each fetch fills
 * its member list and redraws its grid on the main thread. Later accept, reject and restart taps
 * go through the presenter, which reports back through onAcceptResult, startVideoConf or
 * startTelConf.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.AppContextHolder;
import taurus.BasePresenter;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.Logger3;
import taurus.R;
import taurus.ContactListAdapter;
import taurus.ApmtConfInfo;
import taurus.ContactUtils;
import taurus.TeleConfHelper;
import taurus.ConfDetailContract;
import taurus.ConfDetailPresenterImpl;
import taurus.DateTextFormatter;
import taurus.MainThreadHandler3;

public class TeleBusinessConfRecordDetailActivity extends DingtalkBaseActivity implements ConfDetailContract.ConfDetailView {
    private static final String TAG = TeleBusinessConfRecordDetailActivity.class.getSimpleName();

    /**
     * Assigned only through setPresenter/bindPresenter, never by onCreate directly, so it stays
     * null until the presenter hands itself to this view.
     */
    private ConfDetailContract.ConfDetailPresenter presenter;

    // Action buttons layout
    private View rejectButton, acceptButton;
    /**
     * Shown only for ended or canceled conferences; tapping it asks the presenter to start the
     * conference again.
     */
    private Button restartButton;
    /**
     * Holds the accept and reject buttons; shown only while the current user is still among the
     * unread invitees of an open conference.
     */
    private View controlLayout;
    /**
     * Replaces the control layout once the current user has answered, showing either the accepted
     * or the rejected tip.
     */
    private TextView resultStatusView;
    // Bottom control layout
    private View bottomControlLayout;

    // Conference information
    //  1. Theme
    private TextView themeText;
    //  2. Compere
    private TextView compereText;
    //  3. Time
    private TextView timeText;

    // Status tag
    private ImageView statusTagView;

    // Members information
    private TextView membersCountText;
    //  1. Accepted
    private TextView acceptedCountView;
    /**
     * Each group keeps its own grid, adapter and list; the list is rebuilt when that group's
     * profile fetch returns and is also changed in place by updateSelfResponse.
     */
    private UnFoldGridView acceptedGrid;
    private ContactListAdapter acceptedAdapter;
    private List<TeleBusinessConfUserObject> acceptedMembers;
    //  2. Rejected
    private TextView rejectedCountView;
    private UnFoldGridView rejectedGrid;
    private ContactListAdapter rejectedAdapter;
    private List<TeleBusinessConfUserObject> rejectedMembers;
    //  3. Unread
    private TextView unreadCountView;
    private UnFoldGridView unreadGrid;
    private ContactListAdapter unreadAdapter;
    /**
     * Stays null until the unread profile fetch succeeds, so the refresh and move code must not
     * assume it has been filled.
     */
    private List<TeleBusinessConfUserObject> unreadMembers;

    /**
     * Identity of the conference host, built in bindConfInfo from compereId; buildSelectedMembers
     * always appends it after the members when a conference is restarted.
     */
    private UserIdentityObject hostIdentity;
    /**
     * Duration bucket from getDurationType, passed on when a phone conference is restarted; it
     * stays 0 until bindConfInfo runs.
     */
    private int durationType = 0;

    // Reservation id
    private String reservationId;
    // Org id
    private long orgId;
    /**
     * Host uid copied from the loaded conference info; it is null before showConfInfo runs, which
     * is why the click handler checks it before unboxing.
     */
    private Long compereId;

    /**
     * Profile callbacks post their grid refreshes through this handler so the adapters and count
     * views are changed only on the main thread.
     */
    private Handler handler = MainThreadHandler3.getMainHandler();

    /**
     * One listener is shared by the reject, accept, host name and restart views and dispatches on
     * the tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.conf_reject == id) {
                presenter.refuseAppointment();
            } else if (R.id.conf_accept == id) {
                presenter.acceptAppointment();
            } else if (R.id.conf_compere == id) {
                // The null check comes first, because comparing a null Long with 0 would unbox it
                // and throw.
                if (compereId != null && compereId > 0) {
                    gotoPersonPage(compereId);
                }
            } else if (R.id.conf_restart == id) {
                presenter.startConference();
            }
        }
    };
    /**
     * Default type for launches whose Intent carries no conf_type; parseIntent sets it again from
     * the extra, falling back to the same value.
     */
    private ApmtBaseObject.ApmtConfType confType = ApmtBaseObject.ApmtConfType.APMT_CALL;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter arrives as the base type and is cast to the detail presenter, so it must
        // implement ConfDetailPresenter.
        bindPresenter((ConfDetailContract.ConfDetailPresenter) presenter);
    }

    public void bindPresenter(ConfDetailContract.ConfDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teleconf_business_conference_detail);

        // parseIntent must run before the presenter is built, because the presenter receives
        // confType and loadConfDetail needs reservationId.
        parseIntent();
        initViews();

        // The new instance is not kept here; loadConfDetail below works only if this constructor
        // has already passed itself back through setPresenter.
        new ConfDetailPresenterImpl(this, this, confType);
        // Load conference detail
        presenter.loadConfDetail(reservationId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view, wires the click handlers and attaches one empty adapter to each member
     * grid. The adapters are created after the listeners are set, but the listeners check for a
     * null adapter, so the order does not matter for taps.
     */
    private void initViews() {
        rejectButton = findViewById(R.id.conf_reject);
        rejectButton.setOnClickListener(clickListener);
        acceptButton = findViewById(R.id.conf_accept);
        acceptButton.setOnClickListener(clickListener);
        restartButton = (Button) findViewById(R.id.conf_restart);
        restartButton.setOnClickListener(clickListener);

        statusTagView = (ImageView) findViewById(R.id.conf_status_tag);

        controlLayout = findViewById(R.id.conf_control);
        resultStatusView = (TextView) findViewById(R.id.conf_result_status);

        bottomControlLayout = findViewById(R.id.conf_bottom_control_layout);

        themeText = (TextView) findViewById(R.id.conf_theme);
        compereText = (TextView) findViewById(R.id.conf_compere);
        compereText.setOnClickListener(clickListener);
        timeText = (TextView) findViewById(R.id.conf_time);

        membersCountText = (TextView) findViewById(R.id.conf_members_num);
        acceptedCountView = (TextView) findViewById(R.id.conf_members_accepted);
        acceptedGrid = (UnFoldGridView) findViewById(R.id.conf_members_accepted_grid);
        // A tap on a member opens that member's profile only when the entry holds a
        // UserProfileObject; empty or other entries are ignored.
        acceptedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != acceptedAdapter) {
                    TeleBusinessConfUserObject object = (TeleBusinessConfUserObject) acceptedAdapter.getItem(position);
                    if (null == object || null == object.userObject) {
                        return;
                    }

                    if (object.userObject instanceof UserProfileObject) {
                        UserProfileObject profile = (UserProfileObject) object.userObject;
                        gotoPersonPage(profile.uid);
                    }
                }
            }
        });
        rejectedCountView = (TextView) findViewById(R.id.conf_members_rejected);
        rejectedGrid = (UnFoldGridView) findViewById(R.id.conf_members_rejected_grid);
        rejectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != rejectedAdapter) {
                    TeleBusinessConfUserObject object = (TeleBusinessConfUserObject) rejectedAdapter.getItem(position);
                    if (null == object || null == object.userObject) {
                        return;
                    }

                    if (object.userObject instanceof UserProfileObject) {
                        UserProfileObject profile = (UserProfileObject) object.userObject;
                        gotoPersonPage(profile.uid);
                    }
                }
            }
        });
        unreadCountView = (TextView) findViewById(R.id.conf_members_unread);
        unreadGrid = (UnFoldGridView) findViewById(R.id.conf_members_unread_grid);
        unreadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != unreadAdapter) {
                    TeleBusinessConfUserObject object = (TeleBusinessConfUserObject) unreadAdapter.getItem(position);
                    if (null == object || null == object.userObject) {
                        return;
                    }

                    if (object.userObject instanceof UserProfileObject) {
                        UserProfileObject profile = (UserProfileObject) object.userObject;
                        gotoPersonPage(profile.uid);
                    }
                }
            }
        });

        // mActionBar is inherited from the base activity and must already exist once
        // setContentView has run.
        mActionBar.setTitle(R.string.conf_txt_conference_detail_title);

        acceptedAdapter = new ContactListAdapter(this);
        acceptedGrid.setAdapter(acceptedAdapter);

        rejectedAdapter = new ContactListAdapter(this);
        rejectedGrid.setAdapter(rejectedAdapter);

        unreadAdapter = new ContactListAdapter(this);
        unreadGrid.setAdapter(unreadAdapter);
    }

    /**
     * When the Intent is missing, all three fields keep their defaults: a null reservation id, org
     * id 0 and the call type.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            reservationId = intent.getStringExtra("conf_reservation_id");
            // If the extra is absent, orgId is 0; this value goes into the restart Intent of a
            // phone conference unchanged.
            orgId = intent.getLongExtra("org_id", 0L);
            confType = (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
            if (null == confType) {
                confType = ApmtBaseObject.ApmtConfType.APMT_CALL;
            }
        }
    }


    /**
     * Moves the current user's entry from the unread list into the rejected list when rejected is
     * true, or into the accepted list otherwise, so the grids reflect the answer without reloading
     * the conference. Nothing changes if the unread profiles have not arrived yet or if the
     * current user is not among them. Only the per-group counts are redrawn; the total in
     * membersCountText stays the same, because the member only changes group.
     */
    private void updateSelfResponse(boolean rejected) {
        TeleBusinessConfUserObject dragObject = null;
        if (null != unreadMembers) {
            for (Iterator<TeleBusinessConfUserObject> iterator = unreadMembers.iterator(); iterator.hasNext(); ) {
                TeleBusinessConfUserObject object = iterator.next();
                // Entries whose user object is not a UserProfileObject have no uid to compare with
                // the current account, so they are skipped.
                if (null == object || !(object.userObject instanceof UserProfileObject)) {
                    continue;
                }

                UserProfileObject profile = (UserProfileObject) object.userObject;
                if (profile.uid == AppContextHolder.getInstance().getAccount().getCurrentUid()) {
                    dragObject = object;
                    // Stops at the first match, so only one entry is moved even if the user
                    // appears twice.
                    break;
                }
            }
        }

        if (null == dragObject) {
            return;
        }

        // Remove object from unread members
        unreadMembers.remove(dragObject);
        // Hide grid view if list is empty
        if (unreadMembers.size() <= 0) {
            // Hides the unread grid once its last member has been moved out, but the count view
            // still shows the new total of zero.
            unreadGrid.setVisibility(View.GONE);
        }
        // Refresh unread view
        refreshUnreadView();
        // A list that was still null because its fetch returned nothing is created here, so the
        // moved entry always has a home; the grid is made visible in case it was hidden as empty.
        if (rejected) {
            if (null == rejectedMembers) {
                rejectedMembers = new ArrayList<>();
            }
            // Add to rejected members
            rejectedMembers.add(dragObject);
            rejectedGrid.setVisibility(View.VISIBLE);
            refreshRejectedView();
        } else {
            if (null == acceptedMembers) {
                acceptedMembers = new ArrayList<>();
            }
            // Add to accepted members
            acceptedMembers.add(dragObject);
            acceptedGrid.setVisibility(View.VISIBLE);
            refreshAcceptedView();
        }
    }

    /**
     * The three refresh methods push the current list into the adapter and rewrite the count
     * label, which uses the list size after null profiles were skipped. That can be lower than the
     * id count shown in membersCountText.
     */
    private void refreshUnreadView() {
        if (null != unreadAdapter) {
            unreadAdapter.replaceItems(unreadMembers);
        }

        if (null != unreadCountView) {
            String text = getString(R.string.conf_txt_conference_members_count, String.valueOf(unreadMembers.size()));
            unreadCountView.setText(text);
        }
    }

    private void refreshAcceptedView() {
        if (null != acceptedAdapter) {
            acceptedAdapter.replaceItems(acceptedMembers);
        }

        if (null != acceptedCountView) {
            String text = getString(R.string.conf_txt_conference_members_count, String.valueOf(acceptedMembers.size()));
            acceptedCountView.setText(text);
        }
    }

    private void refreshRejectedView() {
        if (null != rejectedAdapter) {
            rejectedAdapter.replaceItems(rejectedMembers);
        }

        if (null != rejectedCountView) {
            String text = getString(R.string.conf_txt_conference_members_count, String.valueOf(rejectedMembers.size()));
            rejectedCountView.setText(text);
        }
    }

    /**
     * Returns true when any id in the list matches the current account uid; a null or empty list
     * gives false and null entries are skipped.
     */
    private boolean containsSelf(List<Long> ids) {
        if (null == ids || ids.size() == 0) {
            return false;
        }
        // Check self in id list
        for (Long id : ids) {
            if (null == id) {
                continue;
            }
            if (id == AppContextHolder.getInstance().getAccount().getCurrentUid()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null id gives false instead of being unboxed for the comparison.
     */
    private boolean isSelf(Long id) {
        if (id == null) {
            return false;
        }
        return id == AppContextHolder.getInstance().getAccount().getCurrentUid();
    }

    /**
     * Non-positive uids are ignored, so callers may pass unset or default ids without a separate
     * check.
     */
    private void gotoPersonPage(long uid) {
        if (uid <= 0L) {
            return;
        }
        Logger3.log("tele_conf", TAG, "Goto person page " + uid);
        ContactUtils.navToUserProfile2(this, uid);
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    /** A failed profile fetch is reported through showRequestError on the main thread. */
    private void postRequestError(final String code, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showRequestError(code, reason);
            }
        });
    }

    @Override
    public void showRequestError(String code, String reason) {
        ActivityUtils.showToast(code, reason);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Sorts a predicted duration into a bucket, using 3600 as the length of one hour. Below one
     * hour gives 0; exactly one hour gives 1; more than one but less than two hours gives 2; two
     * hours or more gives 3; a negative value gives -1. For example, 1800 gives 0, 3600 gives 1
     * (remainder 0), 5400 gives 2 (remainder 1800) and 7200 gives 3.
     */
    private int getDurationType(long predDuration) {
        int type = -1;
        if (predDuration < 0L) {
            return type;
        }
        final long hour = 3600L;
        // Calculate hours
        long hours = predDuration / hour;
        // Remaining seconds within the hour
        long minutes = predDuration % hour;
        // The hours value cannot be negative here, so the three branches cover every case and type
        // is never left at -1 past this point.
        if (0 == hours) {
            // Range from [0, 1)
            type = 0;
        } else if (1 == hours) {
            // Range from [1, 2)
            type = minutes > 0 ? 2 : 1;
        } else if (2 <= hours) {
            // Range from 2+
            type = 3;
        }

        return type;
    }

    /**
     * Collects identities for the restart screen in a fixed order: accepted, then rejected, then
     * unread members, and the host last. Null entries, or entries without a user object, are
     * skipped. Every remaining user object is cast to UserProfileObject, so the lists must hold
     * only profiles, which is what the load callbacks put in them.
     */
    private List<UserIdentityObject> buildSelectedMembers() {
        List<UserIdentityObject> membersIdentity = new ArrayList<>();

        // Get accepted members
        if (null != acceptedMembers && acceptedMembers.size() > 0) {
            for (TeleBusinessConfUserObject object : acceptedMembers) {
                if (null == object || null == object.userObject) {
                    continue;
                }
                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject((UserProfileObject) object.userObject);
                membersIdentity.add(identity);
            }
        }
        // Get rejected members
        if (null != rejectedMembers && rejectedMembers.size() > 0) {
            for (TeleBusinessConfUserObject object : rejectedMembers) {
                if (null == object || null == object.userObject) {
                    continue;
                }
                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject((UserProfileObject) object.userObject);
                membersIdentity.add(identity);
            }
        }
        // Get unread members
        if (null != unreadMembers && unreadMembers.size() > 0) {
            for (TeleBusinessConfUserObject object : unreadMembers) {
                if (null == object || null == object.userObject) {
                    continue;
                }
                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject((UserProfileObject) object.userObject);
                membersIdentity.add(identity);
            }
        }

        // Add compere identity
        membersIdentity.add(hostIdentity);

        return membersIdentity;
    }

    @Override
    public void showConfInfo(ApmtConfInfo info) {
        if (null == info) {
            return;
        }
        // compereId is stored before bindConfInfo runs, because that method builds hostIdentity
        // from it.
        compereId = info.callerId;
        bindStatusTag(info);
        bindConfInfo(info);
        // Starts the three member fetches and shows the invitee total right away, taken from the
        // id list sizes rather than from loaded profiles.
        updateMembersCount(info);

        // Answer controls apply only to an open conference (status 0), when the current user is
        // not the host and the type is not APMT_VIDEO_EXTRA. For example, an invitee still listed
        // as unread sees the accept and reject buttons, while one who has answered sees only the
        // result text.
        if (info.apmtStatus == 0
                && !isSelf(info.callerId)
                && confType != ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            bottomControlLayout.setVisibility(View.VISIBLE);
            if (containsSelf(info.unreadCalleeIds)) {
                // Unread status
                controlLayout.setVisibility(View.VISIBLE);
                resultStatusView.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.GONE);
                resultStatusView.setVisibility(View.VISIBLE);
                // Read status
                if (containsSelf(info.acceptCalleeIds)) {
                    // Accepted status
                    resultStatusView.setText(getString(R.string.conf_txt_conference_accepted_tip));
                } else {
                    // Rejected status
                    resultStatusView.setText(getString(R.string.conf_txt_conference_rejected_tip));
                }
            }
        } else if (2 == info.apmtStatus ||
                3 == info.apmtStatus) {
            // Ended or Canceled status
            bottomControlLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
            resultStatusView.setVisibility(View.GONE);
            restartButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each loader returns the size of its id list right away, while the profiles arrive later
     * through callbacks. For example, 3 accepted, 1 rejected and 2 unread ids show a total of 6
     * before any grid is filled.
     */
    private void updateMembersCount(ApmtConfInfo info) {
        int count = 0;
        // Load accepted members
        count += loadAcceptedMembers(info);
        // Load rejected members
        count += loadRejectedMembers(info);
        // Load unread members
        count += loadUnreadMembers(info);

        String text = getString(R.string.conf_txt_conference_members_count, String.valueOf(count));
        membersCountText.setText(text);
    }

    /**
     * When unread ids exist, the grid is shown and a profile fetch starts; its count label is
     * written only after the fetch returns. With no ids, the grid is hidden and the label reads 0
     * at once. The method returns the raw id count.
     */
    private int loadUnreadMembers(ApmtConfInfo info) {
        if (null == info) {
            return 0;
        }

        int count = 0;

        if (null != info.unreadCalleeIds && info.unreadCalleeIds.size() > 0) {
            count += info.unreadCalleeIds.size();

            // Show unreadGrid member layout
            unreadGrid.setVisibility(View.VISIBLE);

            Logger3.log("tele_conf", TAG, "Loading unreaded members information");
            // Go to load member profile information
            ContactUtils.getUserProfileList2(info.unreadCalleeIds, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object userProfiles) {
                    List<UserProfileObject> profiles = (List<UserProfileObject>) userProfiles;
                    onMembersLoaded(profiles);
                }

                // A failed fetch is reported through showRequestError on the main thread; the
                // grid stays visible but empty, and its count label is never written.
                @Override
                public void onException(String code, String reason) {
                    postRequestError(code, reason);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                // Reuses the existing list when there is one, clearing it rather than replacing
                // it, so the adapter always receives the same list object. Null profiles are
                // dropped and each remaining profile is wrapped as a NormalType entry.
                public void onMembersLoaded(List<UserProfileObject> profiles) {
                    if (null == profiles) {
                        return;
                    }
                    if (null == unreadMembers) {
                        unreadMembers = new ArrayList<>();
                    } else {
                        unreadMembers.clear();
                    }
                    for (UserProfileObject profile : profiles) {
                        if (null == profile) {
                            continue;
                        }
                        TeleBusinessConfUserObject object = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                        object.userObject = profile;
                        unreadMembers.add(object);
                    }
                    Logger3.log("tele_conf", TAG, "Unread mems :" + unreadMembers.size());
                    // The list is filled on the callback's thread and the refresh is posted to the
                    // main handler, because adapters and TextViews must only be touched on the UI
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshUnreadView();
                        }
                    });
                }
            }, DataCallback.class, this));
        } else {
            unreadGrid.setVisibility(View.GONE);
            if (null != unreadCountView) {
                String text = getString(R.string.conf_txt_conference_members_count, "0");
                unreadCountView.setText(text);
            }
        }

        return count;
    }

    /**
     * Same flow as loadUnreadMembers, applied to rejectCalleeIds, rejectedMembers and the rejected
     * grid.
     */
    private int loadRejectedMembers(ApmtConfInfo info) {
        if (null == info) {
            return 0;
        }

        int count = 0;

        if (null != info.rejectCalleeIds && info.rejectCalleeIds.size() > 0) {
            count += info.rejectCalleeIds.size();

            // Show rejectedGrid member layout
            rejectedGrid.setVisibility(View.VISIBLE);

            Logger3.log("tele_conf", TAG, "Loading rejected members information");
            // Go to load member profile information
            ContactUtils.getUserProfileList2(info.rejectCalleeIds, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object userProfiles) {
                    List<UserProfileObject> profiles = (List<UserProfileObject>) userProfiles;
                    onMembersLoaded(profiles);
                }

                @Override
                public void onException(String code, String reason) {
                    postRequestError(code, reason);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                public void onMembersLoaded(List<UserProfileObject> profiles) {
                    if (null == profiles) {
                        return;
                    }
                    if (null == rejectedMembers) {
                        rejectedMembers = new ArrayList<>();
                    } else {
                        rejectedMembers.clear();
                    }
                    for (UserProfileObject profile : profiles) {
                        if (null == profile) {
                            continue;
                        }
                        TeleBusinessConfUserObject object = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                        object.userObject = profile;
                        rejectedMembers.add(object);
                    }
                    Logger3.log("tele_conf", TAG, "Rejected mems :" + rejectedMembers.size());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshRejectedView();
                        }
                    });
                }
            }, DataCallback.class, this));
        } else {
            rejectedGrid.setVisibility(View.GONE);
            if (null != rejectedCountView) {
                String text = getString(R.string.conf_txt_conference_members_count, "0");
                rejectedCountView.setText(text);
            }
        }

        return count;
    }

    /**
     * Same flow as loadUnreadMembers, applied to acceptCalleeIds, acceptedMembers and the accepted
     * grid.
     */
    private int loadAcceptedMembers(ApmtConfInfo info) {
        if (null == info) {
            return 0;
        }

        int count = 0;

        if (null != info.acceptCalleeIds && info.acceptCalleeIds.size() > 0) {
            count += info.acceptCalleeIds.size();

            // Show acceptedGrid member layout
            acceptedGrid.setVisibility(View.VISIBLE);

            Logger3.log("tele_conf", TAG, "Loading accepted members information");
            // Go to load member profile information
            ContactUtils.getUserProfileList2(info.acceptCalleeIds, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object userProfiles) {
                    List<UserProfileObject> profiles = (List<UserProfileObject>) userProfiles;
                    onMembersLoaded(profiles);
                }

                @Override
                public void onException(String code, String reason) {
                    postRequestError(code, reason);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                public void onMembersLoaded(List<UserProfileObject> profiles) {
                    if (null == profiles) {
                        return;
                    }
                    if (null == acceptedMembers) {
                        acceptedMembers = new ArrayList<>();
                    } else {
                        acceptedMembers.clear();
                    }
                    for (UserProfileObject profile : profiles) {
                        if (null == profile) {
                            continue;
                        }
                        TeleBusinessConfUserObject object = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                        object.userObject = profile;
                        acceptedMembers.add(object);
                    }
                    Logger3.log("tele_conf", TAG, "Accepted mems :" + acceptedMembers.size());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAcceptedView();
                        }
                    });
                }
            }, DataCallback.class, this));
        } else {
            acceptedGrid.setVisibility(View.GONE);
            if (null != acceptedCountView) {
                String text = getString(R.string.conf_txt_conference_members_count, "0");
                acceptedCountView.setText(text);
            }
        }

        return count;
    }

    /**
     * Fills the header text. An empty title falls back to a hint built from the host's nickname.
     * Both times are scaled by 1000 before formatting. For example, startTime 1000 with
     * confDuration 1800 gives 1,000,000 and 2,800,000; a confDuration of 0 or less makes the end
     * equal to the start.
     */
    private void bindConfInfo(ApmtConfInfo info) {
        if (null == info) {
            return;
        }

        // Bind theme
        if (!TextUtils.isEmpty(info.title)) {
            themeText.setText(info.title);
        } else {
            themeText.setText(getString(R.string.conf_txt_conference_theme_input_hint, info.callerNick));
        }
        // Bind compere
        compereText.setText(info.callerNick);
        // Bind time
        long startTime = info.startTime * 1000L;
        // Calculate end time
        long endTime = startTime;
        if (info.confDuration > 0L) {
            endTime = (info.startTime + info.confDuration) * 1000L;
        }
        String time = DateTextFormatter.getTimeRangeText(startTime, endTime, true);
        timeText.setText(time);

        // Set duration type
        durationType = getDurationType(info.predDuration);
        // Set host identity
        if (null != compereId) {
            // compereId comes from showConfInfo, which must run first; when it is null,
            // hostIdentity keeps its previous value.
            hostIdentity = UserIdentityObject.getUserIdentityObject(ContactUtils.getUserProfile2(compereId));
        }
    }

    /**
     * Shows the ended tag for status 2 and the canceled tag for status 3, and hides the tag for
     * every other status. When TeleConfHelper.isCallRestricted reports true, the tag is hidden
     * whatever the status.
     */
    private void bindStatusTag(ApmtConfInfo info) {
        if (null == info) {
            return;
        }
        if (TeleConfHelper.isCallRestricted(this)) {
            statusTagView.setVisibility(View.GONE);
            return;
        }

        if (2 == info.apmtStatus) {
            statusTagView.setVisibility(View.VISIBLE);
            statusTagView.setImageResource(R.drawable.teleconf_business_status_ended_tag);
        } else if (3 == info.apmtStatus) {
            statusTagView.setVisibility(View.VISIBLE);
            statusTagView.setImageResource(R.drawable.teleconf_business_status_canceled_tag);
        } else {
            statusTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the outcome of the user's own accept or reject request. It swaps the buttons for
     * the matching tip and then moves the user between grids locally. Note the inversion: accepted
     * true calls updateSelfResponse(false).
     */
    @Override
    public void onAcceptResult(boolean accepted) {
        if (accepted) {
            // Show accepted status
            controlLayout.setVisibility(View.GONE);
            resultStatusView.setVisibility(View.VISIBLE);
            resultStatusView.setText(getString(R.string.conf_txt_conference_accepted_tip));
            // Update self accepted status
            updateSelfResponse(false);
        } else {
            // Show rejected status
            controlLayout.setVisibility(View.GONE);
            resultStatusView.setVisibility(View.VISIBLE);
            resultStatusView.setText(getString(R.string.conf_txt_conference_rejected_tip));
            // Update self rejected status
            updateSelfResponse(true);
        }
    }

    @Override
    public void hideLoading() {
        super.finish();
    }

    /**
     * Restarts a video conference by opening the conference control route with the current
     * members. The Intent is filled inside the rewriter, so buildSelectedMembers reads the member
     * lists as they are at that moment. The activity finishes right after navigation starts.
     */
    @Override
    public void startVideoConf(ApmtConfInfo info) {
        if (null == info) {
            return;
        }
        Tracker2.getInstance().ctrlClicked("videocall_restart_click");
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(this).to("https://qr.dingtalk.com/businessConference/control.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                List<UserIdentityObject> membersIdentity = buildSelectedMembers();
                intent.putExtra("conf_control_mode", 0);
                intent.putExtra("conf_type", confType);
                intent.putExtra("title", getString(R.string.conf_txt_video_conference_create_title));
                // The cast works because buildSelectedMembers returns an ArrayList; the extra key
                // is used exactly as written.
                intent.putParcelableArrayListExtra("seleced_members", (ArrayList<? extends Parcelable>) membersIdentity);
                return intent;
            }
        });

        finish();
    }

    /**
     * Restarts a phone conference on the same route. Unlike the video path, it passes orgId and
     * the duration bucket instead of the conference type and title, and it also finishes this
     * activity right after navigating.
     */
    @Override
    public void startTelConf(ApmtConfInfo info) {
        if (null == info) {
            return;
        }

        Tracker2.getInstance().ctrlClicked("micromeeting_restart_click");
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(this).to("https://qr.dingtalk.com/businessConference/control.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                List<UserIdentityObject> membersIdentity = buildSelectedMembers();
                intent.putExtra("conf_control_mode", 0);
                intent.putExtra("org_id", orgId);
                intent.putExtra("conf_duration_type", durationType);
                intent.putParcelableArrayListExtra("seleced_members", (ArrayList<? extends Parcelable>) membersIdentity);
                return intent;
            }
        });

        finish();
    }
}
