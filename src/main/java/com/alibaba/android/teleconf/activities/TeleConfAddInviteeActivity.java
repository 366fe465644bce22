/*
 * Lets the user enter or pick one conference invitee's phone number and name, then passes that
 * invitee on to the invite page. Both text fields share one rule: after every edit, either watcher
 * recomputes through isInputValid whether the add button is enabled, so it is on only while both
 * trimmed fields are non-empty. The contact button opens a chooser tagged "tele_invite". Its
 * result comes back through onNewIntent, which fills the phone field and then calls fillInvitee
 * for the name. Pressing add builds a one-element list under the same "tele_invite" extra and
 * navigates to the invite page.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.android.teleconf.mozi.utils.JumpChooseContactPageUtils;
import com.alibaba.android.teleconf.widget.PhoneEditText;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.androidutils.HandlerUtils;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.ClickReporter;
import taurus.ClipPhoneUtils;
import taurus.ContactUtils;
import taurus.Logger3;

public class TeleConfAddInviteeActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private static final String TAG = "TeleConfAddInviteeActivity";
    private PhoneEditText phoneInput;
    private ClearableEditText nameInput;
    private DtButton addButton;

    private IconFontTextView contactButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources4.layout.activity_tele_conf_add_invitee);
        mActionBar.setTitle(AppResources4.string.title_tele_conf_invite_add_invitee);
        hideToolbarDivide();
        initViews();
    }

    private void initViews() {
        phoneInput = (PhoneEditText)findViewById(AppResources4.id.et_phone_input);
        nameInput = (ClearableEditText)findViewById(AppResources4.id.et_name_input);
        nameInput.setClearAble(false);
        phoneInput.setClearAble(false);
        addButton = (DtButton)findViewById(AppResources4.id.invitee_add);
        // Starts disabled because both fields are empty at creation; only the two text watchers
        // below can turn it on.
        addButton.setEnabled(false);
        addButton.setOnClickListener(this);
        contactButton = (IconFontTextView)findViewById(AppResources4.id.contact);
        contactButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields afresh instead of using s, so the name field counts too and
                // the result matches the name watcher's.
                addButton.setEnabled(isInputValid(phoneInput.getTrimText(), nameInput.getText().toString().trim()));
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformats the name in place with ClipPhoneUtils.truncateText. The equality check
                // ends the recursion: setText below fires this watcher again, and on that pass the
                // text is already formatted, so it returns at once.
                Editable editable = nameInput.getText();
                String oldStr = editable.toString();
                int cursor = Selection.getSelectionEnd(editable);
                String formattedStr = ClipPhoneUtils.truncateText(oldStr);
                if (oldStr.equals(formattedStr)) {
                    return;
                }
                // setText replaces the whole buffer and moves the cursor, so the selection end
                // saved above is put back afterwards.
                nameInput.setText(formattedStr);
                editable = nameInput.getText();

                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串总长度
                if (cursor > newLen) {
                    cursor = newLen;
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, cursor);

            }

            @Override
            public void afterTextChanged(Editable s) {
                addButton.setEnabled(isInputValid(phoneInput.getTrimText(), nameInput.getText().toString().trim()));
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results from the contact chooser arrive here. A missing extra or an empty list leaves
        // both fields untouched, and only the first chosen contact is used.
        Logger3.log("tele_invite_pstn", TAG, "onNewIntent(), userData = " + intent.getSerializableExtra("tele_invite"));
        if (intent.getSerializableExtra("tele_invite") == null) {
            return;
        }
        List<UserIdentityObject> inviteeList = (List<UserIdentityObject>)intent.getSerializableExtra("tele_invite");
        if (inviteeList.size() == 0) {
            return;
        }
        UserIdentityObject invitee = inviteeList.get(0);
        // The mobile is formatted for display before the name is filled, because the name may need
        // a background lookup by this number.
        phoneInput.setText(ClipPhoneUtils.formatPhoneNumber(invitee.mobile));
        fillInvitee(invitee);
    }


    /**
     * Fills the name field for the given invitee. A null invitee or a null display name leaves the
     * field as it is.
     */
    public void fillInvitee(final UserIdentityObject invitee){
        if(invitee == null || invitee.displayName == null){
            return;
        }
        if(invitee.displayName.contains("****")){
            // masked name: look up the local contact with a matching phone number
            ActivityUtils.createThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    List<LocalContactObject> localContactss = ContactUtils.getAllLocalContact2();
                    for(final LocalContactObject object : localContactss) {
                        // Matching is by substring: a contact whose stored number appears inside
                        // the invitee's mobile counts. For example, 13800000000 matches
                        // +8613800000000. The first match wins and the loop stops.
                        if (!TextUtils.isEmpty(object.phoneNumber) && !TextUtils.isEmpty(invitee.mobile) && invitee.mobile.contains(object.phoneNumber)) {
                            HandlerUtils.getMainLooperHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if the activity has gone away while the
                                    // lookup was running.
                                    if(ActivityUtils.isActivityAlive(TeleConfAddInviteeActivity.this)) {
                                        nameInput.setText(ClipPhoneUtils.truncateText(object.name));
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            });
        } else {
            nameInput.setText(ClipPhoneUtils.truncateText(invitee.displayName));
        }

    }

    /**
     * Trims again, so callers may pass untrimmed strings. Null and whitespace-only values both
     * count as empty.
     */
    private boolean isInputValid(String phone, String name) {
        phone = (phone != null ? phone.trim() : phone);
        name = (name != null ? name.trim() : name);
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name);
    }

    @Override
    public void onClick(View v) {
        // Opens the contact chooser. The chosen contact returns to this activity through
        // onNewIntent under the "tele_invite" key.
        if(v.getId() == AppResources4.id.contact) {
            ClickReporter.reportClick("clickPhoneContacts");
            Bundle bundle = new Bundle();
            JumpChooseContactPageUtils.jumpToChooseContact(this, "tele_invite", bundle);
        } else if (v.getId() == AppResources4.id.invitee_add) {
            ClickReporter.reportClick("addConfirm");
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.host.example/page/teleConfInvite", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        final UserIdentityObject invitee = new UserIdentityObject();
                        invitee.displayName = nameInput.getText().toString().trim();
                        invitee.mobile = phoneInput.getTrimText();
                        // Every manually added invitee gets this same fixed mediaId.
                        invitee.mediaId = "@lALPDhmOwAKjhlpQUA";
                        ArrayList<UserIdentityObject> userList = new ArrayList<UserIdentityObject>();
                        userList.add(invitee);
                        intent.putExtra("tele_invite", userList);
                        return intent;
                    }
                });
        }
    }

    @Override
    public String getPageName() {
        return "Meetings_Room_TeleAdd_AddTeleNumber";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b70079885";
    }
}
