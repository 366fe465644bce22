/*
 * Builds the pre-join input panel for a meeting room code, with an optional nickname field and a
 * drop-down of past codes. initViews inflates the layout and adds a TextWatcher that regroups
 * typed digits into space-separated blocks of three. The watcher reports each settled value to the
 * RoomCodeInputListener. When isSipMcuPassportEnable is on, the input also accepts *, # and comma,
 * and once such a symbol follows grouped digits it switches to ungrouped password-style input.
 * initHistory loads saved codes into RoomCodeHistoryAdapter, and tapping a row copies its code
 * back into the input, where the same watcher formats it.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.pre.roomcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.CollectionUtils5;
import taurus.ConfPreJoinPresenter;
import taurus.ConferenceFeatureFlags;
import taurus.RoomCodeHistory;
import taurus.WebViewNavigator;

public class TelePreRoomCodeView extends FrameLayout implements View.OnClickListener, AbstractBaseRecyclerViewAdapter.OnItemClickListener<RoomCodeHistory> {

    private static final String TAG = "PreRoomCodeView";


    private View container;
    private TextView tipsView;
    private TextView questionView;
    private TextView historyIcon;
    private View nameInputLine;
    private View copyTips;
    private TextView nameTips;
    private EditText roomCodeInput;
    private EditText nameInput;
    private RecyclerView historyList;
    private RoomCodeHistoryAdapter historyAdapter;
    private RoomCodeInputListener inputListener;

    /**
     * Once true, the watcher stops inserting spaces. Within this class it is only ever set to
     * true, from afterTextChanged.
     */
    private boolean enterPasswordFlag = false;
    private final StringBuilder roomCodeBuffer = new StringBuilder();

    public TelePreRoomCodeView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public TelePreRoomCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TelePreRoomCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    /**
     * Builds the view tree and input rules, and is called from every constructor. Without the
     * passport flag, the length limit counts the spaces the watcher inserts. A 12-digit limit
     * gives 12 + 4 - 1 = 15, since no space follows the last full group. An 11-digit limit gives
     * 11 + 3 = 14, which fits 123 456 789 01.
     */
    private void initViews() {
        // room code digits plus one separator space per group of three
        final int maxCodeLength = ConfPreJoinPresenter.MAX_ROOM_CODE_LENGTH + (ConfPreJoinPresenter.MAX_ROOM_CODE_LENGTH / 3) + (ConfPreJoinPresenter.MAX_ROOM_CODE_LENGTH % 3 > 0 ? 0 : -1);
        // Read once here. afterTextChanged uses this captured value, so a later flag change has no
        // effect on this view.
        final boolean enableOverSas = ConferenceFeatureFlags.isSipMcuPassportEnable();
        LayoutInflater.from(getContext()).inflate(AppResources4.LayoutIds.layout_tele_pre_room_code, this);
        container = this;
        questionView = findViewById(AppResources4.ViewIds.enter_room_code_question);
        questionView.setOnClickListener(this);
        roomCodeInput = findViewById(AppResources4.ViewIds.room_code_input);
        tipsView = findViewById(AppResources4.ViewIds.enter_room_code_tips);
        InputFilter[] filters;
        // Passport mode allows a longer dial string of digits, *, # and comma, and hides the help
        // link. Otherwise the input keeps whatever key listener it already has.
        if (enableOverSas) {
            int enablePasswordNewLength = getEnablePasswordNewLength();
            filters = new InputFilter[]{new InputFilter.LengthFilter(enablePasswordNewLength)};
            roomCodeInput.setKeyListener(DigitsKeyListener.getInstance("0123456789*#,"));
            tipsView.setText(AppResources4.StringIds.dt_conf_pre_join_enter_room_code_title);
            questionView.setVisibility(INVISIBLE);
        } else {
            filters = new InputFilter[]{new InputFilter.LengthFilter(maxCodeLength)};
        }
        roomCodeInput.setFilters(filters);
        roomCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    if (inputListener != null) {
                        inputListener.onRoomCodeChanged("");
                    }
                    return;
                }
                //去除空格
                StringBuilder formatMember = new StringBuilder();
                // Cursor target in the rebuilt text. It starts at the edit start and gains one for
                // each non-space character, and for each inserted space, that falls inside the
                // inserted range start..start+count.
                int selectIdx = start;
                //去空格
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) != ' ') {
                        formatMember.append(s.charAt(i));
                        if (i >= start && i < (start + count)) {
                            selectIdx++;
                        }
                        // Every fourth character of the space-free build gets a space put before
                        // it, which gives groups of three. Typing 1234 yields 123 4, and 1234567
                        // yields 123 456 7.
                        if (!isEnterPasswordFlag() && formatMember.length() % 4 == 0) {
                            formatMember.insert(formatMember.length() - 1, ' ');
                            if (i >= start && i < (start + count)) {
                                selectIdx++;
                            }
                        }
                    }
                }
                // When the text needed reformatting, setText re-enters this watcher with the
                // formatted string. That string then matches and reaches the else branch, so the
                // listener only hears formatted values.
                if (!formatMember.toString().equals(s.toString())) {
                    roomCodeInput.setText(formatMember.toString());
                    // Clamped so that setSelection never gets an index past the end of the new
                    // text.
                    if (selectIdx > formatMember.length()) {
                        selectIdx = formatMember.length();
                    }
                    // A failed cursor move is only logged, and the reformatted text stays in
                    // place.
                    try {
                        roomCodeInput.setSelection(selectIdx);
                    } catch (Exception e) {
                        DDLog.error(TAG, "RoomCodeInput.setSelection err text:", formatMember.toString(), " index:", selectIdx, " StackTrace:", Log.getStackTraceString(e), " info:", e.toString());
                    }
                } else {
                    if (inputListener != null) {
                        inputListener.onRoomCodeChanged(formatMember.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Runs at most once per view. The flag is set before setRoomCode, so the nested
                // watcher callbacks see password mode, skip this block and insert no spaces.
                if (enableOverSas && !isEnterPasswordFlag()) {
                    // The switch needs grouping spaces already present plus a * or #. For example,
                    // typing * after 123 456 789 ends with 123456789* and the cursor at its end.
                    if (!TextUtils.isEmpty(code) && code.contains(" ") && (code.contains("*") || code.contains("#"))) {
                        setEnterPasswordFlagBefore(true);
                        StringBuilder formatRoomCode = new StringBuilder();
                        //去空格
                        for (int i = 0; i < code.length(); i++) {
                            if (code.charAt(i) != ' ') {
                                formatRoomCode.append(code.charAt(i));
                            }
                        }
                        setRoomCode(formatRoomCode.toString());
                        try {
                            if (roomCodeInput != null) {
                                roomCodeInput.setSelection(formatRoomCode.length());
                            }
                        } catch (Exception e) {
                            DDLog.error(TAG, "RoomCodeInput.setSelection err text:", formatRoomCode.toString(), " StackTrace:", Log.getStackTraceString(e), " info:", e.toString());
                        }
                    }
                }
            }
        });

        initHistory();

        nameTips = container.findViewById(AppResources4.ViewIds.enter_name_tips);
        nameInput = container.findViewById(AppResources4.ViewIds.enter_name_input);
        nameInputLine = container.findViewById(AppResources4.ViewIds.enter_name_input_line);

        copyTips = container.findViewById(AppResources4.ViewIds.room_code_copy_tips);
    }

    private boolean isEnterPasswordFlag() {
        return enterPasswordFlag;
    }

    private void setEnterPasswordFlagBefore(boolean enterPasswordFlag) {
        this.enterPasswordFlag = enterPasswordFlag;
    }

    /**
     * Goes through the TextWatcher like typed input, so codes are regrouped and the listener is
     * notified.
     */
    public void setRoomCode(String roomCode){
        roomCodeInput.setText(roomCode);
    }

    public void setRoomCodeEditable(boolean able) {
        roomCodeInput.setEnabled(able);
    }

    public void showNameInput() {
        nameTips.setVisibility(VISIBLE);
        nameInput.setVisibility(VISIBLE);
        nameInputLine.setVisibility(VISIBLE);
    }

    public void hideNameInput() {
        nameTips.setVisibility(GONE);
        nameInput.setVisibility(GONE);
        nameInputLine.setVisibility(GONE);
    }

    public boolean isNameInputVisible() {
        return nameInput.getVisibility() == VISIBLE;
    }

    public void setInputListener(RoomCodeInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Returns the text as shown, including any grouping spaces.
     */
    public String getInputRoomCode() {
        return roomCodeInput.getText().toString();
    }

    /**
     * Paired with the history icon click in onClick. Both report the new visibility to the
     * listener.
     */
    public void hideHistory() {
        historyList.setVisibility(GONE);
        if (inputListener != null) {
            inputListener.onHistoryVisibilityChanged(false);
        }
    }

    public void setHistoryIconShow(boolean show) {
        historyIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public String getUserNickInput() {
        return nameInput.getText().toString();
    }

    private void readClipboard() {
        getClipboardText();
    }

    /**
     * Returns null unless isNewUserGuideDisabled is true. It also returns null when no clipboard
     * service exists, when reading the clip throws, or when the clip is empty. Otherwise it
     * returns the text of the first item, which is null for clips without text.
     */
    private CharSequence getClipboardText() {
        if (!ConferenceFeatureFlags.isNewUserGuideDisabled()) {
            return null;
        }

        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return null;
        }

        ClipData clipData = null;
        try {
            clipData = manager.getPrimaryClip();
        } catch (Throwable throwable) {
            DDLog.warn(TAG, "get clip data failed");
        }

        CharSequence text = null;
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            text = item == null ? null : item.getText();
        }

        return text;
    }

    private void initHistory() {
        historyIcon = container.findViewById(AppResources4.ViewIds.room_code_input_history);
        historyIcon.setOnClickListener(this);
        historyList = container.findViewById(AppResources4.ViewIds.room_code_input_history_list);

        // The adapter and layout manager are created only when saved codes exist. With none, the
        // icon stays invisible and historyAdapter stays null.
        List<RoomCodeHistory> historyItems = RoomCodeHistory.loadHistory();
        if (CollectionUtils5.isEmpty(historyItems)) {
            historyIcon.setVisibility(INVISIBLE);
        } else {
            historyIcon.setVisibility(VISIBLE);
            historyAdapter = new RoomCodeHistoryAdapter(getContext());
            historyAdapter.setItems(historyItems);
            historyAdapter.setOnItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            historyList.setLayoutManager(layoutManager);
            historyList.setAdapter(historyAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        // The question link opens a help page in the in-app web view. The history icon reveals the
        // list, which hideHistory closes again.
        if (v == questionView) {
            String url = "https://page.meeting.example/wow/act/ruhuima?wh_biz=tm";
            WebViewNavigator.navigate(getContext(), url, "");
        } else if (v == historyIcon) {
            historyList.setVisibility(VISIBLE);
            if (inputListener != null) {
                inputListener.onHistoryVisibilityChanged(true);
            }
        }
    }

    public void hideKeyboard() {
        ActivityUtils.hideSoftInput(roomCodeInput.getContext(), roomCodeInput);
    }

    public void showKeyboard() {
        roomCodeInput.requestFocus();
        ActivityUtils.showSoftInput(roomCodeInput.getContext(), roomCodeInput);
    }

    @Override
    public void onItemClick(View view, AbstractBaseRecyclerViewAdapter.BaseViewHolder<RoomCodeHistory> holder) {
        // Rows without a stored entry are ignored.
        if (holder == null || holder.data == null) {
            return;
        }

        // The raw saved code goes through setRoomCode, so the watcher regroups it; an 11-digit
        // code shows as 123 456 789 01.
        setRoomCode(holder.data.roomCode);
    }

    private int getEnablePasswordNewLength() {
        //目前最大支持32位
        return 32;
    }

    /**
     * Callbacks to the host screen: the history list shown or hidden, and each room code value
     * once the watcher has finished formatting it.
     */
    public interface RoomCodeInputListener {
        void onHistoryVisibilityChanged(boolean visibility);

        void onRoomCodeChanged(String roomCode);
    }

}
