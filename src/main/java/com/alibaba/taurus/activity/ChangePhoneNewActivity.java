/*
 * The second step of changing the phone number (/account/new_phone.html), opened once the password
 * was checked: the new number, a code that the account server sends to it (CHANGE_MOBILE), and
 * the code typed back, which the server verifies (verify_change_phone_sms_code). When it accepts,
 * the page says so and closes; a refusal is shown on the page.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.taurus.R;

import taurus.ChangePhoneVerify;

public class ChangePhoneNewActivity extends AccountFormActivity {

    private static final String CHANGE_MOBILE = "CHANGE_MOBILE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form(R.string.change_phone_new_title, R.string.change_phone_new_phone, R.string.account_form_code, 0);
        ((EditText) findViewById(FIRST)).setInputType(InputType.TYPE_CLASS_PHONE);
        ((EditText) findViewById(SECOND)).setInputType(InputType.TYPE_CLASS_NUMBER);
        showSendCode();
    }

    @Override
    void sendCode() {
        AccountService accountService = accountService();
        if (accountService == null) {
            return;
        }
        AccountInfo info = new AccountInfo();
        info.mobile = text(FIRST).trim();
        accountService.sendPhoneCode(CHANGE_MOBILE, info,
                done(() -> showMessage(getString(R.string.account_form_code_sent))));
    }

    /** The password check gives no flow ticket, so none is sent with the code. */
    @Override
    void submit() {
        AccountService accountService = accountService();
        if (accountService == null) {
            return;
        }
        accountService.verifyChangePhoneSmsCode(new ChangePhoneVerify(text(SECOND).trim(), null), done(() -> {
            Toast.makeText(this, R.string.change_phone_done, Toast.LENGTH_SHORT).show();
            finish();
        }));
    }
}
