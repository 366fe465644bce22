/*
 * The account activation page (/account/account_activation.html) that the first start opens:
 * the user gives the account, the initial password and a new password; the account server sets
 * the new password (a FIRST_LOGIN_CHANGE). When it accepts, the login screen opens and this page
 * closes; a refusal is shown on the page.
 */
package com.alibaba.taurus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.taurus.R;

import taurus.ErrorInfo;
import taurus.LoginLauncher;
import taurus.ResultCallback;
import taurus.ServiceLocator2;

public class ActivationActivity extends Activity {

    private static final String FIRST_LOGIN_CHANGE = "FIRST_LOGIN_CHANGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_activation);
        findViewById(R.id.activation_submit).setOnClickListener(v -> activate());
    }

    private void activate() {
        AccountService accountService = ServiceLocator2.getService(AccountService.class);
        if (accountService == null) {
            showFailure(null);
            return;
        }
        ChangePassword change = new ChangePassword();
        change.setType(FIRST_LOGIN_CHANGE);
        change.setAccount(text(R.id.activation_account).trim());
        change.setOldPwd(text(R.id.activation_old_password));
        change.setNewPwd(text(R.id.activation_new_password));
        accountService.changePassword(change, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                runOnUiThread(() -> {
                    if (Boolean.TRUE.equals(done)) {
                        LoginLauncher launcher = ServiceLocator2.getService(LoginLauncher.class);
                        if (launcher != null) {
                            launcher.launch(ActivationActivity.this);
                        }
                        finish();
                    } else {
                        showFailure(null);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                runOnUiThread(() -> showFailure(errorInfo));
            }
        });
    }

    /** As typed: a password keeps its spaces. */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void showFailure(ErrorInfo errorInfo) {
        String message = getString(R.string.account_activation_failed);
        if (errorInfo != null && errorInfo.getMessage() != null) {
            message = message + ": " + errorInfo.getMessage();
        }
        ((TextView) findViewById(R.id.activation_message)).setText(message);
    }
}
