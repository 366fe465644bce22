/*
 * The forgotten-password page (/account/forget_password.html): the account (the last one signed
 * in to start with), a code that the account server sends to its phone, and the new password; the
 * server sets it when the code is right (RESET_BY_SMS). When it accepts, the page says so and
 * closes; a refusal is shown on the page.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.R;

import taurus.AccountUtil;

public class ForgetPwdActivity extends AccountFormActivity {

    private static final String RESET_BY_SMS = "RESET_BY_SMS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form(R.string.forget_pwd_title, R.string.account_form_account, R.string.account_form_code,
                R.string.account_form_new_password);
        ((EditText) findViewById(SECOND)).setInputType(InputType.TYPE_CLASS_NUMBER);
        showSendCode();
        String account = AccountUtil.getLoginUserName();
        if (account != null) {
            setText(FIRST, account);
        }
    }

    /** The code goes to the phone of the account, for a reset (phoneCodeType RESET_BY_SMS). */
    @Override
    void sendCode() {
        AccountService accountService = accountService();
        if (accountService == null) {
            return;
        }
        AccountInfo info = new AccountInfo();
        info.namespace = namespace();
        info.account = text(FIRST).trim();
        accountService.sendPhoneCode(RESET_BY_SMS, info,
                done(() -> showMessage(getString(R.string.account_form_code_sent))));
    }

    @Override
    void submit() {
        AccountService accountService = accountService();
        if (accountService == null) {
            return;
        }
        ChangePassword change = new ChangePassword();
        change.setType(RESET_BY_SMS);
        change.setNamespace(namespace());
        change.setAccount(text(FIRST).trim());
        change.setCode(text(SECOND).trim());
        change.setNewPwd(text(THIRD));
        accountService.changePassword(change, done(() -> {
            Toast.makeText(this, R.string.change_password_done, Toast.LENGTH_SHORT).show();
            finish();
        }));
    }

    private static String namespace() {
        UserInfo user = user();
        return user != null ? user.namespace : null;
    }
}
