/*
 * Shows the members passed in by the caller in a list sorted by first letter, lets the user tick
 * some of them up to a count limit, and broadcasts the ticked ones before closing. onCreate reads
 * the extras, then builds the header rows and the OK button, then registers a local receiver and
 * finally fills the list. This order matters because initList reads okButton and the select-all
 * checkbox made earlier. selectedMembers holds every row, checkedStates holds each row's tick by
 * adapter position, and chosenMembers holds the ticked objects. Every select or deselect path
 * updates all three and the OK button text.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.StringUtils2;
import taurus.ResourceIds4;
import taurus.ContactUtils;

/**
 * 选人（电话会议端）
 */
public class TeleBusinessConfSelectedActivity extends DingtalkBaseActivity {

    /**
     * Every member the caller passed in. initList sorts this list in place and it is the adapter's
     * data, so an adapter position indexes straight into it and into checkedStates.
     */
    private List<UserIdentityObject> selectedMembers;
    /**
     * Members currently ticked. They are sent as the result and handed to the contact chooser as
     * its preselection. The list is always an ArrayList, which the Parcelable casts further down
     * rely on.
     */
    private List<UserIdentityObject> chosenMembers;
    private boolean needCheckAll;
    /**
     * Upper bound on chosenMembers, 16 when the extra is absent. Another pick is allowed only
     * while the ticked count is below it.
     */
    private int countLimit;
    private String title;
    private Button okButton;
    private View actionBarView;

    private ListView listView;
    private LetterListView letterListView;
    private TextView overlayText;
    private BroadcastReceiver receiver;
    /**
     * Tag that broadcasts must carry for this page to close, so that several open selection pages
     * each react only to their own result.
     */
    private String activityIdentify;
    /**
     * Maps a first letter to the adapter index of the first member with that letter. initList
     * fills it and the letter bar reads it.
     */
    private HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>();
    /**
     * String resource id for the over-limit toast. A value of 0 means conference_choose_limit is
     * used instead.
     */
    private int countLimitTips;
    private View checkHeaderView;
    private CheckBox selectAllCheckBox;
    private View addHeaderView;
    private View addLayout;
    private String confNextTitle;
    private boolean canChooseCurrentUser = false;
    private boolean needShowHeader;
    private String sendText;
    private boolean filterMyself = false;
    private String headerTitle;

    /** ArrayList&lt;UserIdentityObject&gt;. 已选成员 */
    public static final String EXTRA_MEMBERS_SELECTED = "seleced_members";
    /** int. 最多能选择的总人数 */
    public static final String EXTRA_MEMBERS_COUNT_LIMIT = "count_limit";
    /** boolean. 是否需要全选 */
    public static final String EXTRA_MEMBERS_CHECK_ALL = "need_check_all";
    /**
     * 自定义一个对象标识来区分多个选人页面的情况
     */
    public static final String EXTRA_ACTIVITY_IDENTIFY = "activity_identify";
    public static final String ACTION_MEMBER_SELECTED = "com.workapp.choose.people.from.contact";
    public static final String EXTRA_CHOOSED_PEOPLE = "choose_user_identities";
    /**
     * int. 超出人数限制时的提示文案资源ID
     */
    public static final String EXTRA_MEMBERS_COUNT_LIMIT_TIPS = "count_limit_tips";
    /**
     * string. 会议流程中默认就包括了添加成员，该参数可以设置默认添加成员的页面标题
     */
    public static final String EXTRA_CONF_NEXT_TITLE = "conf_next_title";
    /**
     * string. 复用选人页面， 有的地方想修改添加成员的头部
     */
    public static final String EXTRA_CONF_HEADER_TITLE = "conf_header_title";
    /**
     * 添加时是否可以选择自己
     */
    public static final String EXTRA_CAN_CHOOSE_CURRENT_USER = "can_choose_current_user";

    public static final String EXTRA_FILTER_MYSELF = "filter_myself";

    /** 列表中各成员的选中状态 */
    private boolean[] checkedStates;
    private MemberAdapter adapter;
    private Handler handler;

    /**
     * Letters offered by the side index bar. '#' matches the fallback character passed to
     * getFirstLetter everywhere in this class.
     */
    public final String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Parallel to selectedMembers. It holds a letter only at the first row of each letter group
     * and null at every other row.
     */
    private String[] headers;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there are no extras to read, so the page closes before any layout is
        // set.
        if (getIntent() == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        // The extras must be read before initViews, because the header text, the add row and the
        // initial select-all state all depend on them.
        readIntentExtras(getIntent());

        initViews();

        // Registered before the list is built so that a result broadcast arriving at any later
        // point still closes this page.
        registerReceiver3();
        initList();
    }

    private int getLayoutId() {
        return ResourceIds4.LayoutRes.activity_teleconf_selected;
    }

    private void readIntentExtras(Intent intent) {
        selectedMembers = intent.getParcelableArrayListExtra(EXTRA_MEMBERS_SELECTED);
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<UserIdentityObject>();
        }
        // The extra is read under the same key the add row later writes into the chooser bundle.
        countLimit = intent.getIntExtra(EXTRA_MEMBERS_COUNT_LIMIT, 16);
        //默认需要全选
        needCheckAll = intent.getBooleanExtra(EXTRA_MEMBERS_CHECK_ALL, true);

        needShowHeader = intent.getBooleanExtra("need_show_header", true);
        sendText = intent.getStringExtra("send_text");
        chosenMembers = new ArrayList<UserIdentityObject>();
        chosenMembers.clear();
        // Preselects everyone only when the whole list fits. Example: 10 members with limit 16
        // start fully ticked, while 20 members with limit 16 start with nothing ticked.
        if (selectedMembers != null && countLimit > 0 && selectedMembers.size() <= countLimit && needCheckAll) { // 当初始选择的人数较少，就默认全部选择
            chosenMembers.addAll(selectedMembers);
        }
        activityIdentify = intent.getStringExtra(EXTRA_ACTIVITY_IDENTIFY);
        title = intent.getStringExtra("title");
        countLimitTips = intent.getIntExtra(EXTRA_MEMBERS_COUNT_LIMIT_TIPS, 0);
        confNextTitle = intent.getStringExtra(EXTRA_CONF_NEXT_TITLE);
        headerTitle = intent.getStringExtra(EXTRA_CONF_HEADER_TITLE);
        canChooseCurrentUser = intent.getBooleanExtra(EXTRA_CAN_CHOOSE_CURRENT_USER, false);
        filterMyself = intent.getBooleanExtra(EXTRA_FILTER_MYSELF, false);

    }

    /**
     * Appends the current user's profile when no entry has the current uid. A null or empty list
     * is left unchanged rather than getting the user added.
     */
    private void ensureCurrentUserIncluded(List<UserIdentityObject> identityObjectList) {
        if (identityObjectList == null || identityObjectList.isEmpty()) {
            return;
        }
        long currentUid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
        boolean contained = false;
        for (UserIdentityObject member : identityObjectList) {
            if (member != null && member.uid == currentUid) { //按uid判断，而不是内存对象
                contained = true;
                break;
            }
        }
        if (!contained) {
            identityObjectList.add(UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension()));
        }
    }

    private void updateOkButton() {
        // With nothing ticked the button shows the plain confirm text; otherwise it shows the
        // ticked count, for example 3.
        if (chosenMembers.size() == 0) {
            okButton.setText(ResourceIds4.StringRes.sure);
        } else {
            okButton.setText(getString(ResourceIds4.StringRes.ding_select_user_count, chosenMembers.size()));
        }
    }


    private void initViews() {
        actionBarView = createActionBarButton();
        listView = (ListView) findViewById(ResourceIds4.IdRes.list_view);
        letterListView = (LetterListView) findViewById(ResourceIds4.IdRes.letter_list);
        letterListView.setLetters(letters);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        overlayText = (TextView) findViewById(ResourceIds4.IdRes.tv_overlay);
        overlayText.setVisibility(View.GONE);

        // The add row is optional and is controlled by the "need_show_header" extra, which
        // defaults to true.
        if (needShowHeader) {
            addHeaderView = LayoutInflater.from(this).inflate(ResourceIds4.LayoutRes.activity_teleconf_selected_add_header, null);
            final TextView tip = (TextView) addHeaderView.findViewById(ResourceIds4.IdRes.add_receiver_tip_tv);
            if (!TextUtils.isEmpty(headerTitle)) {
                tip.setText(headerTitle);
            } else {
                tip.setText(ResourceIds4.StringRes.conf_txt_conference_add_member);
            }
            listView.addHeaderView(addHeaderView);

            // The add row is looked up in the activity's own view hierarchy, not inside the
            // inflated addHeaderView.
            addLayout = findViewById(ResourceIds4.IdRes.ding_selected_add_layout);

            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the chooser only while at least one more pick fits; once the limit is
                    // reached it shows the limit toast instead.
                    if (canChooseMore()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("choose_mode", 0);
                        bundle.putInt("count_limit", countLimit);
                        bundle.putString("title", !TextUtils.isEmpty(confNextTitle) ? confNextTitle : getString(ResourceIds4.StringRes.conf_txt_select_member_title));
                        // Falls back to conference_choose_limit when no custom tip id was passed,
                        // the same rule showLimitTips applies.
                        bundle.putInt("count_limit_tips", countLimitTips > 0 ? countLimitTips : ResourceIds4.StringRes.conference_choose_limit);
                        // Passes this page's identify on so the chooser's result broadcast carries
                        // it, and the receiver here then closes this page too.
                        bundle.putString("activity_identify", activityIdentify);
                        bundle.putInt("choose_people_action", 0);
                        bundle.putBoolean(EXTRA_FILTER_MYSELF, filterMyself);
                        bundle.putBoolean("can_choose_current_user", canChooseCurrentUser);
                        bundle.putParcelableArrayList("seleced_members", (ArrayList<? extends Parcelable>) chosenMembers);
                        bundle.putBoolean("hide_org_external", false);
                        ContactUtils.navToChoosePageWithBundle(TeleBusinessConfSelectedActivity.this, bundle);
                    } else {
                        showLimitTips();
                    }
                }
            });
        }

        //header check
        checkHeaderView = LayoutInflater.from(this).inflate(ResourceIds4.LayoutRes.layout_conf_header_check, null);
        selectAllCheckBox = (CheckBox) checkHeaderView.findViewById(ResourceIds4.IdRes.checkbox);
        // Starts the select-all box checked when every member was preselected. This state also
        // seeds checkedStates in initList.
        if (chosenMembers != null && selectedMembers != null && !chosenMembers.isEmpty() && !selectedMembers.isEmpty() && chosenMembers.size() == selectedMembers.size() && needCheckAll) {
            selectAllCheckBox.setChecked(true);
        }
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled itself when its click listener runs, so isChecked
                // here is the new state.
                boolean isChecked = selectAllCheckBox.isChecked();
                if (isChecked) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        checkHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row around the checkbox does not toggle it, so the row toggles it
                // by hand first and then reads back the result.
                boolean isChecked = selectAllCheckBox.isChecked();
                selectAllCheckBox.setChecked(!isChecked);
                isChecked = selectAllCheckBox.isChecked();
                if (isChecked) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        // Added after the add row, so the select-all row sits below it and above the members.
        listView.addHeaderView(checkHeaderView);

        if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        }
    }


    private void registerReceiver3() {
        // Closes the page on any ACTION_MEMBER_SELECTED broadcast whose identify extra equals this
        // page's. That includes the one sendResult sends.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_MEMBER_SELECTED.equals(intent.getAction())) {
                    String identify = intent.getStringExtra(EXTRA_ACTIVITY_IDENTIFY);
                    if (activityIdentify.equals(identify)) {
                        finish();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MEMBER_SELECTED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }


    private void initList() {
        updateOkButton();
        // Sorting must happen before checkedStates and headers are built, since both are indexed
        // by the sorted positions.
        sortMembers(this.selectedMembers);
        int screen_count = this.selectedMembers.size();
        this.checkedStates = new boolean[screen_count];
        // The select-all state set in initViews decides whether every row starts ticked.
        if (selectAllCheckBox.isChecked()) {
            for (int i = 0; i < screen_count; i++) {
                checkedStates[i] = true;
            }
        }

        headers = new String[screen_count];
        // Records a group start wherever a member's letter differs from the previous member's.
        // Example: the letters A, B, B give the map {A:0, B:1} and headers ["A", "B", null].
        for (int i = 0; i < screen_count; i++) {
            char header = StringUtils2.getFirstLetter(this.selectedMembers.get(i).nickPinyin, '#');
            char lastHeader = ' ';
            if (i - 1 >= 0) {
                lastHeader = StringUtils2.getFirstLetter(this.selectedMembers.get(i - 1).nickPinyin, '#');
            }
            if (lastHeader != header) {
                char c = header;
                letterIndexMap.put(String.valueOf(c), i);
                headers[i] = String.valueOf(c);
            }
        }

        // Created on the UI thread and used only to hide the letter overlay after a delay.
        handler = new Handler();
        adapter = new MemberAdapter();
        adapter.setListener(new MemberSelectionListener() {
            @Override
            public void onSelected(UserIdentityObject member) {
                chosenMembers.add(member);
                // Once every row is ticked one by one, the select-all box is checked to match.
                if (chosenMembers.size() == selectedMembers.size()) {
                    selectAllCheckBox.setChecked(true);
                }
                updateOkButton();
            }


            @Override
            public void onDeselected(UserIdentityObject member) {
                // Removal matches the member by equals on the object the adapter handed out.
                chosenMembers.remove(member);
                // Any deselection means the list is no longer fully ticked.
                selectAllCheckBox.setChecked(false);
                updateOkButton();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Orders members only by first letter. Collections.sort is stable, so members that share a
     * letter keep the order they arrived in. Null entries are treated as '#'.
     */
    private void sortMembers(final List<UserIdentityObject> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        Collections.sort(members, new Comparator<UserIdentityObject>() {
            @Override
            public int compare(UserIdentityObject o1, UserIdentityObject o2) {
                char letter1 = '#';
                if (o1 != null) {
                    letter1 = StringUtils2.getFirstLetter(o1.nickPinyin, '#');
                }
                char letter2 = '#';
                if (o2 != null) {
                    letter2 = StringUtils2.getFirstLetter(o2.nickPinyin, '#');
                }
                // Compares character codes, so '#' sorts before 'A' to 'Z' and '#' rows come first
                // in the list.
                return letter1 - letter2;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the receiver no longer finishes an activity that has already been
        // destroyed.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Builds the OK button shown as the action view of the options menu. okButton must exist
     * before initList calls updateOkButton.
     */
    private View createActionBarButton() {
        View view = LayoutInflater.from(this).inflate(ResourceIds4.LayoutRes.actbar_button, null);
        okButton = (Button) view.findViewById(ResourceIds4.IdRes.btn_ok);
        okButton.setText(ResourceIds4.StringRes.sure);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResult();
            }
        });
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item shows actionBarView in place of its own title, so taps go to okButton's
        // listener.
        MenuItem miNewChat = menu.add(0, 1, 0, getString(ResourceIds4.StringRes.sure));
        miNewChat.setActionView(actionBarView);
        miNewChat.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }


    private void selectAll() {
        if (selectedMembers != null && !selectedMembers.isEmpty()) {
            // Refuses to tick everyone when the list is larger than the limit. Example: with 20
            // members and limit 16 it shows the toast and unchecks the box again.
            if (selectedMembers.size() > countLimit) {
                showLimitTips();
                selectAllCheckBox.setChecked(false);
                return;
            }
        }
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = true;
        }

        // Clears before adding all, so members that were already ticked are not added twice.
        chosenMembers.clear();
        chosenMembers.addAll(selectedMembers);
        updateOkButton();
        // Redraws the rows so each checkbox picks up the new checkedStates values.
        adapter.notifyDataSetChanged();

    }

    private void deselectAll() {
        // Clears the rows, the chosen list and the button text together so the three stay
        // consistent.
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }
        chosenMembers.clear();
        updateOkButton();
        adapter.notifyDataSetChanged();

    }


    /**
     * 广播已选成员并关闭页面
     */
    private void sendResult() {
        Intent intent = new Intent(ACTION_MEMBER_SELECTED);
        // The cast holds because chosenMembers is always created as an ArrayList in
        // readIntentExtras.
        intent.putParcelableArrayListExtra(EXTRA_CHOOSED_PEOPLE, (ArrayList<? extends Parcelable>) chosenMembers);
        intent.putExtra(EXTRA_ACTIVITY_IDENTIFY, activityIdentify);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The receiver registered here would also finish the page on this same broadcast. Calling
        // finish directly closes it right away.
        finish();
    }

    private boolean canChooseMore() {
        // Allows another pick while the ticked count is below the limit. Example: with limit 16,
        // 15 ticked allows one more and 16 allows none.
        return chosenMembers == null || (chosenMembers.size() < countLimit);
    }

    private void showLimitTips() {
        int countLimitTips = this.countLimitTips > 0 ? this.countLimitTips : ResourceIds4.StringRes.conference_choose_limit;
        // The tip string is formatted with countLimit, so it is expected to hold one format slot
        // for the number.
        ActivityUtils.showToast(String.format(getString(countLimitTips), countLimit));
    }

    public class ViewHolder {
        TextView letterView;
        TextView unregisterView;
        View letterDivider;
        AvatarImageView avatarView;
        TextView nameView;
        CheckBox checkBox;
        View dividerLine;
        View clickView;
    }


    /**
     * Binds selectedMembers to rows. Header views added to the ListView are not counted here, so
     * position is always an index into selectedMembers and checkedStates.
     */
    public class MemberAdapter extends BaseAdapter {
        private MemberSelectionListener listener;


        public void setListener(MemberSelectionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return selectedMembers.size();
        }

        @Override
        public Object getItem(int i) {
            return selectedMembers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates a row once and caches its child views in a ViewHolder tag. Recycled rows
            // reuse them, so every visible property is set again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TeleBusinessConfSelectedActivity.this).inflate(ResourceIds4.LayoutRes.item_member, null);
                holder.letterView = (TextView) convertView.findViewById(ResourceIds4.IdRes.tv_letter);
                holder.letterDivider = convertView.findViewById(ResourceIds4.IdRes.letter_divider);
                holder.avatarView = (AvatarImageView) convertView.findViewById(ResourceIds4.IdRes.tv_avatar);
                holder.nameView = (TextView) convertView.findViewById(ResourceIds4.IdRes.tv_contact_name);
                holder.dividerLine = convertView.findViewById(ResourceIds4.IdRes.divider_line);
                holder.clickView = convertView.findViewById(ResourceIds4.IdRes.click_view);
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds4.IdRes.checkbox);
                // The owner label in this shared row layout never applies on this page, so it is
                // hidden once at inflation.
                convertView.findViewById(ResourceIds4.IdRes.tv_conversation_owner).setVisibility(View.GONE);
                holder.unregisterView = (TextView) convertView.findViewById(ResourceIds4.IdRes.tv_contact_unregister);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserIdentityObject member = (UserIdentityObject) getItem(position);
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.nameView.setText(member.displayName);
            holder.letterView.setText(String.valueOf(StringUtils2.getFirstLetter(member.nickPinyin, '#')));
            // 设置默认颜色
            if (member.isDataComplete) {
                holder.avatarView.setDefaultColor(Color.TRANSPARENT);
            } else {
                holder.avatarView.setDefaultColor(Color.GRAY);
            }
            holder.avatarView.setAvatarInList(StringUtils2.toAvatarText(member.nick), member.mediaId, (AbsListView) parent);
            holder.nameView.setText(member.displayName);
            // Shows the letter heading only on the first row of each group by comparing with the
            // previous row's letter.
            if (position > 0) {
                if (StringUtils2.getFirstLetter(((UserIdentityObject) getItem(position - 1)).nickPinyin, '#') == StringUtils2.getFirstLetter(member.nickPinyin, '#')) {
                    holder.letterView.setVisibility(View.GONE);
                    holder.letterDivider.setVisibility(View.GONE);
                } else {
                    holder.letterView.setVisibility(View.VISIBLE);
                    holder.letterDivider.setVisibility(View.VISIBLE);
                }
            } else {
                // 复用的行可能隐藏过字母，首行总是显示
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterDivider.setVisibility(View.VISIBLE);
            }

            // Recycled rows keep the last checkbox state, so it is reset from checkedStates on
            // every bind.
            if (checkedStates[position]) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            final CheckBox checkBox = holder.checkBox;
            // The listeners are rebound on each bind, so they always capture this row's position
            // and member.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (checkBox.isChecked()) {
                            // The checkbox has already toggled to checked. If the limit is
                            // reached, it is reverted to unchecked and the row's state stays
                            // false.
                            if (canChooseMore()) {
                                checkedStates[position] = true;
                                listener.onSelected(member);
                            } else {
                                showLimitTips();
                                checkBox.setChecked(false);
                                checkedStates[position] = false;
                            }

                        } else {
                            listener.onDeselected(member);
                            checkedStates[position] = false;
                        }
                    }
                }
            });

            // A tap on the row body reads the current tick and flips it by hand, giving the same
            // limit check as a tap on the checkbox.
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (checkBox.isChecked()) {
                            listener.onDeselected(member);
                            checkBox.setChecked(false);
                            checkedStates[position] = false;
                        } else {
                            if (canChooseMore()) {
                                listener.onSelected(member);
                                checkBox.setChecked(true);
                                checkedStates[position] = true;
                            } else {
                                // At the limit only the toast is shown, because the checkbox was
                                // never toggled.
                                showLimitTips();
                            }

                        }
                    }
                }
            });
            // The unregistered label and the gray default avatar color set above both follow
            // isDataComplete.
            if (member.isDataComplete) {
                holder.unregisterView.setVisibility(View.GONE);
            } else {
                holder.unregisterView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }


    /**
     * Scrolls the list to the first member of the touched letter and briefly shows that letter in
     * an overlay.
     */
    class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {

        private LetterTouchListener() {
        }

        @Override
        public void onLetterChanged(String s) {
            if (letterIndexMap == null) {
                return;
            }
            Integer selection = letterIndexMap.get(s);
            // Letters with no members are ignored, so the list does not move.
            if (selection == null) {
                return;
            }
            listView.setSelection(selection + listView.getHeaderViewsCount());
            // headers[selection] always holds a letter, because the map only stores indexes of
            // group starts.
            overlayText.setText(headers[selection]);
            overlayText.setVisibility(View.VISIBLE);
            // Each touch posts its own hide task, so the overlay disappears 500 ms after the touch
            // that posted it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayText.setVisibility(View.GONE);
                }
            }, 500);
        }
    }


    /**
     * Lets the adapter report single-row changes to the activity, which keeps chosenMembers, the
     * select-all box and the OK button in step.
     */
    interface MemberSelectionListener {
        void onSelected(UserIdentityObject member);

        void onDeselected(UserIdentityObject member);
    }
}
