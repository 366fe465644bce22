/*
 * Implements a phone dial pad view that turns key presses and pasted clipboard digits into an
 * editable number, runs a delayed contact search on every change, and lets the user call or add a
 * matched contact. Text changes in the input field drive everything. The text watcher notifies the
 * NumberChangedListener, shows or hides the input and result panels, and calls startSearch, which
 * posts searchRunnable on the main handler after a delay. The search callback fills searchResults
 * and passes them to updateSearchResults, which adds or removes the add-contact row and pushes the
 * list to the adapter. Tapping a result either places a system call directly or, in business call
 * mode set through setBizCallMode, opens a menu built by showDialPadMenu; release frees the sound
 * pool and open dialogs.
 */
package com.alibaba.android.teleconf.widget;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.data.TeleConfSearchObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import taurus.ContactSearchRequest;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.StringUtils;
import taurus.BizLogger;
import taurus.R;
import taurus.ConfSearchAdapter;
import taurus.ContactUtils;
import taurus.SearchUtils;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.TeleConfMenuManager;
import taurus.ConfAutoAnswer;
import taurus.ConferenceFeatureFlags;
import taurus.PhoneNumberFormatter;
import taurus.MainHandler;

/**
 * Dial pad with a number input and a contact search result list.
 */
public class TeleConfDialPadLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the raw text on every edit of the input field, and a separate signal when a delete
     * or a long-press delete leaves the field empty.
     */
    public interface NumberChangedListener {
        void onNumberChanged(String num);
        void onNumberCleared();
    }

    /**
     * Told true when the dial pad is hidden by a touch on the results or the pad is closed after a
     * call, and false when a touch on the input field brings the dial pad back.
     */
    public interface ShowChangedListener {
        void onShowChanged(boolean show);
    }

    private static final String TAG = TeleConfDialPadLayout.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Digit keys stop inserting once the field holds this many characters.
     */
    private static final int MAX_INPUT_LENGTH = 4096;
    /**
     * Each search asks for at most this many contacts, always starting from offset 0.
     */
    private static final int SEARCH_LIMIT     = 20;
    /**
     * Each change cancels the pending search and posts it again, so typing 5, 5, 5 within half a
     * second runs a single search for 555.
     */
    private static final int SEARCH_DELAY_MS  = 500;

    private Context context;
    /**
     * Assigned only by setActivity; used when the inflating context is not an Activity and by
     * addPhoneMenuItem for system calls.
     */
    private Activity activity;

    // widgets view
    private View inputView, deleteButton, addButton, cleanButton;
    private EditText inputEditText;
    private View resultLayout;
    private ListView resultList;
    private View dialPadView, placeholderView;
    private View digit0Button, digit1Button, digit2Button, digit3Button, digit4Button,
            digit5Button, digit6Button, digit7Button, digit8Button, digit9Button, pasteButton;

    /**
     * Builds and shows the contact call menu; it stays null unless init finds an Activity, and
     * release sets it back to null.
     */
    private TeleConfMenuManager dialogHelper;
    /**
     * Backs the result list; it is filled through replaceItems posted on the main handler.
     */
    private ConfSearchAdapter resultAdapter;

    // sound
    private SoundPool soundPool;
    private SoundPool.OnLoadCompleteListener loadCompleteListener;
    private int clickSoundId;

    /**
     * True from the moment searchRunnable starts until updateSearchResults runs; while it is true,
     * any other posted search returns without doing anything.
     */
    private boolean searching = false;
    private int searchOffset;
    /**
     * Read once from a feature flag. When true, an emptied input still reaches startSearch; when
     * false, startSearch drops empty keys.
     */
    private boolean showContactsOnEmpty = ConferenceFeatureFlags.isAdaptiveVideoHomeCallLayoutForPad();
    /**
     * Key from the latest startSearch call. The search reads it, and the callback compares it with
     * the keyword echoed back in the result to detect stale responses.
     */
    private String inputNumber;

    /**
     * Shared by the search callback, updateSearchResults, the item click handler, clearInput and
     * hideInput; the adapter receives this same list reference.
     */
    private List<TeleConfSearchObject> searchResults;

    private NumberChangedListener numberChangedListener;
    private ShowChangedListener showChangedListener;

    private ClipboardManager clipboardManager;
    private boolean bizCallMode;
    private TelBizNumInfo bizNumInfo;
    /**
     * Set by the load listener once a sound sample finishes loading.
     */
    private boolean soundLoaded = false;
    /**
     * Checked once in init; when false, searches exclude device contacts.
     */
    private boolean contactsPermissionGranted = false;
    /**
     * Runs on the main handler after the delay. It reads inputNumber when it runs, so it searches
     * for the latest key, not the key that posted it.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A search already in flight blocks this one; only updateSearchResults clears the
            // flag.
            if (searching) {
                return;
            }

            searching = true;
            searchOffset = 0;
            // Old rows are dropped before the new request goes out.
            if (searchResults != null) {
                searchResults.clear();
            }

            final ContactSearchRequest searchParam = new ContactSearchRequest();
            searchParam.setKeyword(inputNumber);
            searchParam.setOffset(searchOffset);
            searchParam.setOrgId(0L);
            searchParam.setLimit(SEARCH_LIMIT);
            if (!contactsPermissionGranted) {
                searchParam.setSearchLocalContacts(false);  // disable device contacts when permission denied
            }
            BizLogger.log("tele_conf", TAG, "Searching " + searchParam.getKeyword());
            // The callback checks that the response still matches the input before it touches
            // searchResults.
            SearchUtils.searchContactsByMobile2(searchParam, new DataCallback() {
                @Override
                public void onDataReceived(Object o) {
                    final ContactSearchResultModel res = (ContactSearchResultModel) o;
                    if (res == null) {
                        return;
                    }

                    // Example: if a response for keyword 13 arrives while inputNumber is already
                    // 138, the equality test fails and the else branch runs.
                    final String inputKey = inputNumber;
                    final String searchKey = res.getKeyword();
                    // A result is accepted when its keyword matches the current input, or when the
                    // input is empty and showContactsOnEmpty is off.
                    if ((!showContactsOnEmpty && TextUtils.isEmpty(inputKey)) || inputKey.equals(searchKey)) {
                        if (searchResults == null) {
                            searchResults = new ArrayList<TeleConfSearchObject>();
                        } else {
                            searchResults.clear();
                        }
                        List<UserIdentityObject> users = res.getUsers();
                        if (users != null && !users.isEmpty()) {
                            // The loop iterates over a copy, so it does not depend on the result
                            // model's own list.
                            List<UserIdentityObject> copyUsers = new ArrayList<>(users);
                            for (UserIdentityObject user : copyUsers) {
                                if (user == null) {
                                    continue;
                                }
                                TeleConfSearchObject searchObject = new TeleConfSearchObject(TeleConfSearchObject.ShowType.NormalItem);
                                searchObject.user = user;
                                searchObject.keyword = searchKey;
                                // Business call mode keeps every contact. Otherwise, contacts
                                // without a mobile are dropped, because the plain tap path only
                                // calls a non-empty mobile.
                                if (bizCallMode) {
                                    searchResults.add(searchObject);
                                } else if (!TextUtils.isEmpty(user.mobile)) {
                                    searchResults.add(searchObject);
                                }
                            }
                        }
                        String logContent = StringUtils.concat("Search res: (", inputKey,
                                ",", searchKey, "), type ", res.getSearchType().toString());
                        BizLogger.log("tele_conf", TAG, logContent);
                        // This also clears searching, which lets the next delayed search run.
                        updateSearchResults();
                    } else {
                        // the input number has changed since this search was started,
                        // so the result is stale: search again with the current input
                        BizLogger.log("tele_conf", TAG,
                                "Search result invalid " + inputKey + ":" + searchKey);
                        // searchResults was cleared when the search started, so this shows an
                        // empty list or the add-contact row and releases the searching flag.
                        updateSearchResults();
                        // The repeat search runs for a non-empty input, or for any input with
                        // showContactsOnEmpty on.
                        if (showContactsOnEmpty || !TextUtils.isEmpty(inputKey)) {
                            startSearch(inputKey);
                        }
                    }
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String code, String reason) {
                    // A failure shows an empty list, which updateSearchResults turns into the
                    // add-contact row unless that row is hidden.
                    BizLogger.log("tele_conf", TAG, "Search fail " + code + "," + reason);
                    if (searchResults == null) {
                        searchResults = new ArrayList<TeleConfSearchObject>();
                    } else {
                        searchResults.clear();
                    }
                    updateSearchResults();
                }
            });
        }
    };

    public TeleConfDialPadLayout(Context context) {
        this(context, null);
    }

    public TeleConfDialPadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; init inflates the layout and wires all child views before the
     * view is used.
     */
    public TeleConfDialPadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Each digit key carries its digit as its view tag, and that digit is inserted at the
        // cursor; the length guard ignores taps once MAX_INPUT_LENGTH characters are present.
        long id = v.getId();
        if(id == R.id.conf_dial_num0) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num1) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num2) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num3) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num4) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num5) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num6) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num7) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num8) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_num9) {
            if (inputEditText.getText().length() < MAX_INPUT_LENGTH) {
                resetInputState();
                insertDigits(v.getTag().toString());
            }

        } else if(id == R.id.conf_dial_paste) {
            Tracker2.getStatistics().ctrlClicked("call_record_dial_board_paste_click");
            // Only the first clip item's text is used, and it is reduced by
            // PhoneNumberFormatter.extractDigits; when nothing remains, the paste is only logged.
            String data = getClipData();
            if (!TextUtils.isEmpty(data)) {
                String digits = PhoneNumberFormatter.extractDigits(data);
                if (!TextUtils.isEmpty(digits)) {
                    insertDigits(digits);
                    // showInput is called explicitly, so the input and result panels become
                    // visible after a paste.
                    showInput();
                } else {
                    BizLogger.log("tele_conf", TAG, "No number in clip data");
                }
            }

        } else if(id == R.id.conf_dial_delete) {
            deleteDigit();

        } else if(id == R.id.conf_dial_add) {
            // The plus key opens the add-external-contact screen prefilled with the current
            // number; nothing happens while the input is empty.
            if (!TextUtils.isEmpty(inputNumber)) {
                BizLogger.log("tele_conf", TAG, "Add into contact by '+' " + inputNumber);
                OrgEmployeeExtensionObject user = new OrgEmployeeExtensionObject();
                user.orgUserMobile = inputNumber;
                ContactUtils.navToAddExternalContact(context, 0L, user, 0);
            }

        } else if(id == R.id.conf_dial_clean) {
            // Setting null text fires the text watcher, which hides the input and result panels
            // once the field is empty.
            inputEditText.setText(null);

        }
    }

    /**
     * Subclasses may return another layout; it must provide the same view ids, although the add
     * and clean buttons may be missing.
     */
    protected int getLayoutId() {
        return R.layout.layout_conf_dial_pad_v1;
    }

    private void init(Context context) {
        // Inflation must come first, because every findViewById below depends on it.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        this.context = context;
        bizCallMode = false;
        bizNumInfo = null;

        // This runs after the context field is set, since the sound load reads it.
        loadSounds();

        inputView = findViewById(R.id.conf_dial_input_layout);
        dialPadView = findViewById(R.id.conf_dial_pad_layout);
        dialPadView.setOnTouchListener(new OnTouchListener() {
            // eat the event if click on the dial pad
            // prevent click result list to hide dial pad
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        resultLayout = findViewById(R.id.conf_dial_list_layout);
        resultList = (ListView) findViewById(R.id.conf_dial_result_list);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored once the hosting Activity is no longer valid.
                if (context != null && context instanceof Activity && !ActivityUtils.isActivityValid((Activity) context)) {
                    return;
                }

                // Guards against a tap on a row whose list has since been cleared or shortened,
                // for example by clearInput or release.
                if (searchResults == null || searchResults.isEmpty() || position >= searchResults.size()) {
                    BizLogger.log("tele_conf", TAG, "Invalid clk position or result is null");
                    return;
                }

                Tracker2.getStatistics().ctrlClicked("conf_dial_contact_item_click");
                final TeleConfSearchObject searchObject = searchResults.get(position);
                if (searchObject != null) {
                    if (TeleConfSearchObject.ShowType.NormalItem == searchObject.showType) {
                        if (searchObject.user == null) {
                            return;
                        }

                        // In business call mode the contact menu decides how to call. Otherwise a
                        // system call to the normalized mobile is placed right away, labeled with
                        // the alias or, if that is empty, the nickname.
                        if (bizCallMode && bizNumInfo != null) {
                            showDialPadMenu(searchObject);
                        } else {
                            if (!TextUtils.isEmpty(searchObject.user.mobile)) {
                                String mobile = PhoneNumberFormatter.stripCountryCode(searchObject.user.mobile);
                                String orgName = !TextUtils.isEmpty(searchObject.user.alias) ?
                                        searchObject.user.alias : searchObject.user.nick;
                                makeSysCall(searchObject.user.uid, orgName, mobile);
                            }
                            // The pad is closed even when the contact had no mobile and no call
                            // was placed.
                            closePad();
                        }

                    } else if (TeleConfSearchObject.ShowType.AddContactItem == searchObject.showType) {
                        if (!TextUtils.isEmpty(inputNumber)) {
                            BizLogger.log("tele_conf", TAG, "Add into contact " + inputNumber);
                            OrgEmployeeExtensionObject user = new OrgEmployeeExtensionObject();
                            user.orgUserMobile = inputNumber;
                            ContactUtils.navToAddExternalContact(context, 0L, user, 0);
                        }
                    }
                }
            }
        });

        // With a fixed result list, touching the list or its layout leaves the dial pad visible.
        if (!isResultListFixed()) {
            resultList.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the list hides the dial pad but returns false, so the list still
                    // scrolls and receives item clicks.
                    if (dialPadView.getVisibility() == View.VISIBLE) {
                        dialPadView.setVisibility(View.GONE);
                        if (showChangedListener != null) {
                            showChangedListener.onShowChanged(true);
                        }
                    }
                    return false;
                }
            });

            // touching the result layout outside the list hides the dial pad and consumes the event
            resultLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (dialPadView.getVisibility() == View.VISIBLE) {
                        dialPadView.setVisibility(View.GONE);
                        if (showChangedListener != null) {
                            showChangedListener.onShowChanged(true);
                        }
                    }
                    return true;
                }
            });
        }

        inputEditText = (EditText) findViewById(R.id.conf_dial_input_et);
        // Phone input type. On SDK 10 and older, disableSoftKeyboard below replaces it with
        // TYPE_NULL, so the order of these calls matters.
        inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText calls made by insertDigits,
                // deleteDigit, clearInput and the clean key.
                if (numberChangedListener != null) {
                    numberChangedListener.onNumberChanged(s.toString());
                }
                // Each change restarts the search delay; empty text reaches startSearch only with
                // showContactsOnEmpty on.
                if (showContactsOnEmpty) {
                    startSearch(s == null ? "" : s.toString());
                } else if (!TextUtils.isEmpty(s)) {
                    startSearch(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the input and result panels before any edit is applied.
                showInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the panels and clears searchResults.
                if (s.length() <= 0) {
                    hideInput();
                }
            }
        });

        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input brings back a hidden dial pad; returning false lets the field
                // still place the cursor.
                if (dialPadView.getVisibility() == View.GONE) {
                    dialPadView.setVisibility(View.VISIBLE);
                    if (showChangedListener != null) {
                        showChangedListener.onShowChanged(false);
                    }
                }
                return false;
            }
        });

        // Keeps the system keyboard away, so the on-screen keys are the only source of input.
        disableSoftKeyboard(inputEditText, true);

        digit0Button = findViewById(R.id.conf_dial_num0);
        digit0Button.setOnClickListener(this);
        digit1Button = findViewById(R.id.conf_dial_num1);
        digit1Button.setOnClickListener(this);
        digit2Button = findViewById(R.id.conf_dial_num2);
        digit2Button.setOnClickListener(this);
        digit3Button = findViewById(R.id.conf_dial_num3);
        digit3Button.setOnClickListener(this);
        digit4Button = findViewById(R.id.conf_dial_num4);
        digit4Button.setOnClickListener(this);
        digit5Button = findViewById(R.id.conf_dial_num5);
        digit5Button.setOnClickListener(this);
        digit6Button = findViewById(R.id.conf_dial_num6);
        digit6Button.setOnClickListener(this);
        digit7Button = findViewById(R.id.conf_dial_num7);
        digit7Button.setOnClickListener(this);
        digit8Button = findViewById(R.id.conf_dial_num8);
        digit8Button.setOnClickListener(this);
        digit9Button = findViewById(R.id.conf_dial_num9);
        digit9Button.setOnClickListener(this);
        pasteButton = findViewById(R.id.conf_dial_paste);
        pasteButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.conf_dial_delete);
        deleteButton.setOnClickListener(this);
        // A long press clears the whole number. The setText call triggers the watcher, which hides
        // the panels, and onNumberCleared is then reported; returning false leaves the long press
        // unconsumed.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BizLogger.log("tele_conf", TAG, "Long click delete");
                inputEditText.setText("");
                if (inputEditText.getText().length() <= 0
                        && numberChangedListener != null) {
                    numberChangedListener.onNumberCleared();
                }
                return false;
            }
        });

        addButton = findViewById(R.id.conf_dial_add);
        // The add and clean buttons are optional in the layout, so both are null-checked.
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }

        cleanButton = findViewById(R.id.conf_dial_clean);
        if (cleanButton != null) {
            cleanButton.setOnClickListener(this);
        }

        // The adapter and the menu helper need an Activity; when the context is not one and no
        // activity is set, both stay null.
        if (context instanceof Activity) {
            resultAdapter = new ConfSearchAdapter((Activity) context);
            dialogHelper = new TeleConfMenuManager((Activity) context);
        } else if (activity != null){
            resultAdapter = new ConfSearchAdapter(activity);
            dialogHelper = new TeleConfMenuManager(activity);
        }
        if (resultAdapter != null) {
            // A subclass that hides the add-contact row also drops the list dividers.
            if (isAddContactHidden()) {
                resultAdapter.setShowDivider(false);
            }
            resultList.setAdapter(resultAdapter);
        }

        // The permission is checked once, so granting it later only affects a newly created view.
        contactsPermissionGranted = ContextCompat.checkSelfPermission(context, permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Splices text in at the cursor and moves the cursor past it. Example: text 123 with the
     * cursor at 1 and digits 9 gives 1 + 9 + 23 = 1923, and the cursor ends at 2.
     */
    private void insertDigits(String digits) {
        if (inputEditText == null) {
            return;
        }
        ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("phone_dialplate_dial_click");
        int insertPos = inputEditText.getSelectionStart();
        if (inputEditText.getText() == null) {
            return;
        }

        String oldDigits = inputEditText.getText().toString();
        // Both substrings use the selection start, so a selected range is kept rather than
        // replaced; setText fires the watcher and a new search.
        inputEditText.setText(StringUtils.concat(
                oldDigits.substring(0, insertPos),
                digits,
                oldDigits.substring(inputEditText.getSelectionStart(), oldDigits.length())));

        int newInsertPos = insertPos + digits.length();
        // setText moves the cursor, so the position is rebuilt from the value saved before the
        // edit.
        inputEditText.setSelection(newInsertPos, newInsertPos);
    }

    /**
     * Removes the character left of the cursor. Example: 123 with the cursor at 2 becomes 1 + 3 =
     * 13, with the cursor at 1; at position 0 nothing happens.
     */
    private void deleteDigit() {
        if (inputEditText == null) {
            return;
        }

        int deletePos = inputEditText.getSelectionStart();
        if (deletePos <= 0) {
            return;
        }

        if (inputEditText.getText() == null) {
            return;
        }
        String oldDigits = inputEditText.getText().toString();
        inputEditText.setText(StringUtils.concat(
                oldDigits.substring(0, deletePos - 1),
                oldDigits.substring(inputEditText.getSelectionStart(), oldDigits.length())));
        int newInsertPos = deletePos - 1;
        inputEditText.setSelection(newInsertPos, newInsertPos);
        // Reported only when this delete emptied the field.
        if (inputEditText.getText().length() <= 0
                && numberChangedListener != null) {
            numberChangedListener.onNumberCleared();
        }
    }

    /**
     * Records the key and restarts the delay timer: any pending search is cancelled and, for a
     * non-empty key, searchRunnable is posted again. An empty key with showContactsOnEmpty on only
     * updates inputNumber and cancels the pending search.
     */
    private void startSearch(String key) {
        // ignore keep searching request when input is empty
        if (!showContactsOnEmpty && TextUtils.isEmpty(key)) {
            return;
        }

        inputNumber = key;
        MainHandler.get().removeCallbacks(searchRunnable);
        if (!TextUtils.isEmpty(inputNumber)) {
            BizLogger.log("tele_conf", TAG, "do search key " + inputNumber);
            MainHandler.get().postDelayed(searchRunnable, SEARCH_DELAY_MS);
        }
    }

    /**
     * Prepares searchResults after each search and hands it to the adapter. An empty result
     * becomes a single add-contact row carrying the current number, unless isAddContactHidden
     * returns true. A list with more than one entry loses a leading add-contact row.
     */
    private void updateSearchResults() {
        // show add contact btn
        if (searchResults == null || searchResults.isEmpty()) {
            if (searchResults == null) {
                searchResults = new ArrayList<TeleConfSearchObject>();
            }

            if (!isAddContactHidden()) { // need show add contact panel
                TeleConfSearchObject addSearchObject = new TeleConfSearchObject(TeleConfSearchObject.ShowType.AddContactItem);
                addSearchObject.user = null;
                addSearchObject.keyword = inputNumber;
                searchResults.add(addSearchObject);
            }

        } else {
            if (searchResults.size() > 1) {
                TeleConfSearchObject addSearchObject = searchResults.get(0);
                if (addSearchObject != null) {
                    if (addSearchObject.showType == TeleConfSearchObject.ShowType.AddContactItem) {
                        searchResults.remove(addSearchObject);
                    }
                }
            }
        }

        // Every search callback path that reaches this line lets the next searchRunnable proceed.
        searching = false;

        if (resultAdapter != null) {
            // The adapter update is posted to the main handler, after the list has been filled.
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    resultAdapter.replaceItems(searchResults);
                }
            });
        }
    }

    /**
     * Builds the business-mode contact menu: a business call item first, then a phone item. The
     * phone item is added now when the contact has a mobile, or filled in later after a server
     * check. Unless a contact, the menu helper, business mode and number info are all present, it
     * only logs.
     */
    private void showDialPadMenu(final TeleConfSearchObject searchObject) {
        if (searchObject != null && dialogHelper != null &&
                bizCallMode && bizNumInfo != null) {
            // show tele call menu
            List<MenuDialog.MenuWrapper> userMenuWrappers = new ArrayList<>();
            userMenuWrappers.add(dialogHelper.createBizCallItem(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A contact without a positive uid is first created from its
                            // normalized mobile. The call starts only after the server returns the
                            // new uid, which is written back into the contact object.
                            if (searchObject.user.uid <= 0) {
                                List<UserIdentityObject> identities = new ArrayList<>();
                                UserIdentityObject identity = new UserIdentityObject();
                                identity.mobile = PhoneNumberFormatter.stripCountryCode(searchObject.user.mobile);
                                identity.source = 1;
                                identities.add(identity);

                                final UserIdentityObject targetUser = searchObject.user;
                                ContactUtils.createUsersByIdentities2(identities, true, new DataCallback() {
                                    @Override
                                    public void onDataReceived(Object o) {
                                        List<UserIdentityObject> result = (List<UserIdentityObject>) o;
                                        if (result == null || result.isEmpty()) {
                                            return;
                                        }
                                        UserIdentityObject createdUser = result.get(0);
                                        if (createdUser != null && bizNumInfo != null) {
                                            targetUser.uid = createdUser.uid;
                                            makeCall(targetUser, bizNumInfo);
                                        }
                                    }

                                    @Override
                                    public void onProgress(Object o, int i) {

                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        BizLogger.log("tele_conf", TAG,
                                                StringUtils.concat("Create user by mobile ", code, ",", reason));
                                        long errorCode = 0;
                                        try {
                                            if (!TextUtils.isEmpty(code)) {
                                                errorCode = Long.parseLong(code);
                                            }
                                        } catch (NumberFormatException e) {
                                        }

                                        // Error code 408 or a missing reason shows the generic
                                        // failure text; any other failure shows the server's
                                        // reason. A non-numeric code leaves errorCode at 0.
                                        if (errorCode == 408L ||
                                                TextUtils.isEmpty(reason)) {
                                            ActivityUtils.showToast(R.string.dt_conference_bizcall_make_fail);
                                        } else {
                                            ActivityUtils.showToast(reason);
                                        }
                                    }
                                });
                            } else if (bizNumInfo != null) {
                                makeCall(searchObject.user, bizNumInfo);
                            }
                            // The pad closes as soon as the item is tapped, without waiting for
                            // the user creation to finish.
                            closePad();
                        }
                    }));

            boolean hasPhoneNumber = (searchObject.user != null &&
                    !TextUtils.isEmpty(searchObject.user.mobile));

            // Without a local mobile, the server is asked. A true answer sets the menu entry keyed
            // phone; a false answer sets a hint under the same key. The answer may arrive after
            // the menu below is already shown.
            if (!hasPhoneNumber) {
                // query from server
                ConfAutoAnswer.getInstance().checkUserHasPhoneNumber(searchObject.user, new DataCallback(){
                    @Override
                    public void onDataReceived(Object o) {
                        Boolean hasPhone = (Boolean) o;
                        DDLog.d(TAG, "check hasPhoneNumber: " + hasPhone);
                        if (hasPhone) {
                            addPhoneMenuItem(searchObject, userMenuWrappers);
                        } else {
                            dialogHelper.setMenuHint("phone");
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        BizLogger.log("tele_conf", TAG,
                                StringUtils.concat("checkUserHasPhoneNumberAsync Exception ", code, ",", reason));
                    }
                });
            } else {
                // add dial menu
                addDialMenuItem(searchObject, userMenuWrappers);
            }

            // The menu is shown at once with the items collected so far; the phone check may
            // update it in place later.
            dialogHelper.showContactMenuWithSource(searchObject.user, userMenuWrappers, TelQuickStartSource.KEY_PAD);
        } else {
            BizLogger.log("tele_conf", TAG, "Show dial pad menu fail");
        }
    }

    /**
     * Adds a menu item that dials the contact's mobile number.
     */
    private void addDialMenuItem(final TeleConfSearchObject searchObject, List<MenuDialog.MenuWrapper> userMenuWrappers) {
        // Appended to the list before the menu is shown, so it appears in the initial menu.
        userMenuWrappers.add(dialogHelper.createSingleCallItem(searchObject.user,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(searchObject.user.mobile)) {
                            String mobile = PhoneNumberFormatter.stripCountryCode(searchObject.user.mobile);
                            String orgName = !TextUtils.isEmpty(searchObject.user.alias) ?
                                    searchObject.user.alias : searchObject.user.nick;
                            makeSysCall(searchObject.user.uid, orgName, mobile);
                        }
                        closePad();
                    }
                }));
    }

    /**
     * Updates the shown menu with a phone call item for the contact.
     */
    private void addPhoneMenuItem(final TeleConfSearchObject searchObject, List<MenuDialog.MenuWrapper> userMenuWrappers) {
        // Unlike addDialMenuItem, this item is not appended to the list; it is keyed phone and
        // pushed into the open menu through updateMenuItem.
        if (searchObject != null && dialogHelper != null) {
            MenuDialog.MenuWrapper menu = dialogHelper.createSingleCallItem(searchObject.user,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(searchObject.user.mobile)) {
                                String mobile = PhoneNumberFormatter.stripCountryCode(searchObject.user.mobile);
                                String orgName = !TextUtils.isEmpty(searchObject.user.alias) ?
                                        searchObject.user.alias : searchObject.user.nick;
                                makeSysCall(searchObject.user.uid, orgName, mobile);
                            } else {
                                // With no local mobile, the system call helper receives the whole
                                // contact and the activity set by setActivity.
                                SystemCallHelper.createSysCallForUser(activity, searchObject.user, null);
                            }
                            closePad();
                        }
                    });

            menu.setKey("phone");
            dialogHelper.updateMenuItem(menu);
        }
    }

    /**
     * Mutates the given contact: its mobile is normalized and its source set to 1, then the mobile
     * is saved and the business call is started through bizNumInfo.
     */
    private void makeCall(UserIdentityObject user, TelBizNumInfo bizNumInfo) {
        if (user == null || bizNumInfo == null) {
            return;
        }

        BizLogger.log("tele_conf", TAG, "Create call to " + user.uid);
        if (!TextUtils.isEmpty(user.mobile)) {
            user.mobile = PhoneNumberFormatter.stripCountryCode(user.mobile);
        }
        user.source = 1;
        ConfAutoAnswer.getInstance().saveUserMobileAsync(user.uid, null, user.mobile);
        CallLauncher.startBizCall(context, user, user.mobile, bizNumInfo, null);
    }

    /**
     * Returns silently on an empty number; the context must be an Activity, because it is cast
     * here.
     */
    private void makeSysCall(long uid, String orgName, String calleeMobile) {
        if (TextUtils.isEmpty(calleeMobile)) {
            return;
        }

        BizLogger.log("tele_conf", TAG, "Create sys call " + calleeMobile);
        SystemCallHelper.createSystemPhoneCall((Activity) context, uid, orgName, null, calleeMobile, true);
    }

    /**
     * Clears the number and reports the pad as closed with onShowChanged(true).
     */
    private void closePad() {
        clearInput();
        if (showChangedListener != null) {
            showChangedListener.onShowChanged(true);
        }
    }

    /**
     * Sets the activity used by the menu and the result list when the context is not an activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * set the call mode
     *
     * @param bizCallMode  true: enable bizphone or false: disable
     * @param bizNumInfo   bizphone number info
     */
    public void setBizCallMode(boolean bizCallMode, TelBizNumInfo bizNumInfo) {
        this.bizCallMode = bizCallMode;
        this.bizNumInfo = bizNumInfo;
    }

    public void setOnNumberChangedListener(NumberChangedListener listener) {
        this.numberChangedListener = listener;
    }

    public void setOnShowChangedListener(ShowChangedListener listener) {
        this.showChangedListener = listener;
    }

    /**
     * Shows only the key grid; the input field and result list stay hidden until text arrives.
     */
    public void showDialPad() {
        dialPadView.setVisibility(View.VISIBLE);

        inputView.setVisibility(View.GONE);
        inputView.clearFocus();

        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the text fires the watcher, which hides the panels. When the add-contact row is
     * hidden, the input and results are left unchanged.
     */
    public void clearInput() {
        if (!isAddContactHidden()) {
            inputEditText.setText("");
            if (searchResults != null) {
                searchResults.clear();
            }
        }
    }

    public View getDialPad() {
        return dialPadView;
    }

    public View getDialInputView() {
        return inputView;
    }

    /**
     * Returns false, not true, when the field has no Editable.
     */
    public boolean isInputEmpty() {
        return inputEditText.getText() != null && inputEditText.getText().length() <= 0;
    }

    /**
     * True if any of the three panels is visible.
     */
    public boolean isShowing() {
        return inputView.getVisibility() == View.VISIBLE ||
                resultLayout.getVisibility() == View.VISIBLE ||
                dialPadView.getVisibility() == View.VISIBLE;
    }

    /**
     * Frees the sound pool and open dialogs and drops the result list; afterwards dialogHelper is
     * null, so showDialPadMenu only logs.
     */
    public void release() {
        releaseSound();
        if (searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }

        if (dialogHelper != null) {
            dialogHelper.dismissAll();
        }
        dialogHelper = null;
    }

    /**
     * Subclass hook: returning true keeps the dial pad visible when the result list is touched.
     */
    protected boolean isResultListFixed() {
        return false;
    }

    /**
     * Subclass hook: returning true suppresses the add-contact row and dividers, and makes
     * clearInput and hideInput leave the input view alone.
     */
    protected boolean isAddContactHidden() {
        return false;
    }

    private void resetInputState() {
    }

    /**
     * Shows the input field and the result list and moves focus to the input.
     */
    private void showInput() {
        inputView.setVisibility(View.VISIBLE);
        inputView.requestFocus();

        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The input view is hidden only when the add-contact row is allowed; the result list is always
     * hidden and its data cleared.
     */
    private void hideInput() {
        if (!isAddContactHidden()) {
            inputView.setVisibility(View.GONE);
        }
        inputView.clearFocus();

        resultLayout.setVisibility(View.GONE);

        if (searchResults != null) {
            searchResults.clear();
        }

    }

    /**
     * Creates the pool once, with two streams on the music stream, and starts loading the dial
     * sample. The sample id is kept in clickSoundId, and soundLoaded becomes true when a load
     * completes.
     */
    private void loadSounds() {
        if (soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        if (loadCompleteListener == null) {
            loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundLoaded = true;
                }
            };
        }
        soundPool.setOnLoadCompleteListener(loadCompleteListener);
        clickSoundId = soundPool.load(context, R.raw.dial, 1);
    }

    private void releaseSound() {
        if (soundPool != null) {
            // The listener is detached first, so no load callback reaches this view after release.
            soundPool.setOnLoadCompleteListener(null);
            final SoundPool releasingPool = soundPool;
            // The pool is released on a separate thread through a local copy, because the field is
            // set to null right after.
            ActivityUtils.createThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    releasingPool.release();
                }
            });
            soundPool = null;
        }
        if (loadCompleteListener != null) {
            loadCompleteListener = null;
        }
    }

    /**
     * Keeps the soft keyboard from showing for the edit text field. Setting disableSoftKeyboard to
     * true also disables long click, the text selection action mode and the extract UI.
     */
    private void disableSoftKeyboard(EditText e, boolean disableSoftKeyboard) {
        if (e == null) {
            return;
        }

        // SDK 10 and older get TYPE_NULL input. Newer SDKs call setShowSoftInputOnFocus(false) by
        // reflection, and any failure is only logged, in which case the keyboard may still appear.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            e.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus"
                        , Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(e, false);
            } catch (Exception ex) {
                Logger6.log(TAG, ex);
            }
        }
        if (disableSoftKeyboard) {
            e.setLongClickable(false);

            // Returning false from onCreateActionMode stops the text selection action mode from
            // starting.
            e.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });

            // Turning off the extract UI keeps the full-screen landscape editor from appearing.
            e.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    /**
     * Returns the text of the first clip item, or null when there is no clip, no item or no text.
     * The clipboard service is looked up on first use and cached in a field.
     */
    private String getClipData() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        if (!clipboardManager.hasPrimaryClip()) {
            BizLogger.log("tele_conf", TAG, "No clip data");
            return null;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();
        String clipText = null;
        if (clipData != null) {
            final int itemCount = clipData.getItemCount();
            if (itemCount > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    clipText = item.getText().toString();
                }
            }
        }
        return clipText;
    }
}
