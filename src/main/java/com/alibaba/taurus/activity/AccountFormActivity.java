/*
 * The form that the account pages share (activity_account_form): a title, up to three fields, a
 * send-code button, a message line and a submit button. A page names its title and the hints of
 * the fields it uses (the others are hidden), and what submit and send-code do; the account
 * server's answers come back through done(), which shows a refusal on the page.
 */
package com.alibaba.taurus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.R;

import taurus.ErrorInfo;
import taurus.LoginManager;
import taurus.ResultCallback;
import taurus.ServiceLocator2;

abstract class AccountFormActivity extends Activity {

    static final int FIRST = R.id.account_form_first;
    static final int SECOND = R.id.account_form_second;
    static final int THIRD = R.id.account_form_third;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_form);
        findViewById(R.id.account_form_submit).setOnClickListener(v -> submit());
        findViewById(R.id.account_form_send_code).setOnClickListener(v -> sendCode());
    }

    /** Sets the title, and the hints of the three fields: a hint of 0 hides its field. */
    void form(int title, int first, int second, int third) {
        ((TextView) findViewById(R.id.account_form_title)).setText(title);
        hint(FIRST, first);
        hint(SECOND, second);
        hint(THIRD, third);
    }

    private void hint(int id, int hint) {
        EditText field = findViewById(id);
        if (hint == 0) {
            field.setVisibility(View.GONE);
        } else {
            field.setHint(hint);
        }
    }

    void showSendCode() {
        findViewById(R.id.account_form_send_code).setVisibility(View.VISIBLE);
    }

    abstract void submit();

    void sendCode() {
    }

    /** As typed: a password keeps its spaces. */
    String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    void setText(int id, String value) {
        ((EditText) findViewById(id)).setText(value);
    }

    void showMessage(String message) {
        ((TextView) findViewById(R.id.account_form_message)).setText(message);
    }

    AccountService accountService() {
        AccountService service = ServiceLocator2.getService(AccountService.class);
        if (service == null) {
            showMessage(getString(R.string.account_form_failed));
        }
        return service;
    }

    /** The signed-in user, or null when nobody is signed in. */
    static UserInfo user() {
        return LoginManager.getInstance().getUserInfo();
    }

    /**
     * Hands the server's Boolean answer to onDone on the main thread when it is true; false and
     * errors show the failure on the page.
     */
    ResultCallback<Boolean> done(final Runnable onDone) {
        return new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                runOnUiThread(() -> {
                    if (Boolean.TRUE.equals(ok)) {
                        onDone.run();
                    } else {
                        showFailure(null);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                runOnUiThread(() -> showFailure(errorInfo));
            }
        };
    }

    void showFailure(ErrorInfo errorInfo) {
        String message = getString(R.string.account_form_failed);
        if (errorInfo != null && errorInfo.getMessage() != null) {
            message = message + ": " + errorInfo.getMessage();
        }
        showMessage(message);
    }
}
