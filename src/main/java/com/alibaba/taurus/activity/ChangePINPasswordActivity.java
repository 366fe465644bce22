/*
 * The PIN page of the CA certificate (/account/change_pin_password.html). The app has no
 * certificate module to hold a PIN, so the page says that it cannot be set, and sets nothing.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.taurus.R;

public class ChangePINPasswordActivity extends AccountFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form(R.string.change_pin_title, 0, 0, 0);
        findViewById(R.id.account_form_submit).setVisibility(View.GONE);
        showMessage(getString(R.string.change_pin_unavailable));
    }

    @Override
    void submit() {
    }
}
