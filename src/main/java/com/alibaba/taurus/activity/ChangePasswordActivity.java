/*
 * The change-password page (/account/change_password.html): the account (the signed-in one to
 * start with), the old password and the new one; the account server changes it
 * (CHANGE_BY_OLD_PASSWORD). When it accepts, the page says so and closes; a refusal is shown on
 * the page.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.R;

public class ChangePasswordActivity extends AccountFormActivity {

    private static final String CHANGE_BY_OLD_PASSWORD = "CHANGE_BY_OLD_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form(R.string.change_password_title, R.string.account_form_account, R.string.change_password_old,
                R.string.account_form_new_password);
        UserInfo user = user();
        if (user != null && user.account != null) {
            setText(FIRST, user.account);
        }
    }

    @Override
    void submit() {
        AccountService accountService = accountService();
        if (accountService == null) {
            return;
        }
        UserInfo user = user();
        ChangePassword change = new ChangePassword();
        change.setType(CHANGE_BY_OLD_PASSWORD);
        change.setNamespace(user != null ? user.namespace : null);
        change.setAccount(text(FIRST).trim());
        change.setOldPwd(text(SECOND));
        change.setNewPwd(text(THIRD));
        accountService.changePassword(change, done(() -> {
            Toast.makeText(this, R.string.change_password_done, Toast.LENGTH_SHORT).show();
            finish();
        }));
    }
}
