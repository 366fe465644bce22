/*
 * The first step of changing the phone number (/account/change_phone.html): the user gives the
 * login password again, the account server checks it (verify_scene_password), and only then the
 * new-phone page opens and this one closes; a refusal is shown on the page.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.VerifyPwdResponse;
import com.alibaba.taurus.R;

import taurus.ErrorInfo;
import taurus.ResultCallback;

public class ChangePhoneActivity extends AccountFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form(R.string.change_phone_title, R.string.change_phone_password, 0, 0);
        ((EditText) findViewById(FIRST)).setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    void submit() {
        AccountService accountService = accountService();
        if (accountService == null) {
            return;
        }
        accountService.verifyScenePassword(text(FIRST), new ResultCallback<VerifyPwdResponse>() {
            @Override
            public void onSuccess(VerifyPwdResponse response) {
                runOnUiThread(() -> {
                    startActivity(new Intent(ChangePhoneActivity.this, ChangePhoneNewActivity.class));
                    finish();
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                runOnUiThread(() -> showFailure(errorInfo));
            }
        });
    }
}
