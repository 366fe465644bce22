/*
 * The account and security page (/account/account_security.html) that the Me tab's "账号与安全" row
 * opens: the account pages the app has, change password and change phone (the latter shown as
 * ChangePhoneVisibilityChecker says), each opened through its route.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.R;

import taurus.ChangePhoneVisibilityChecker;
import taurus.PagePaths;
import taurus.Presenter;
import taurus.Router;

public class AccountSecurityActivity extends BaseActionBarActivity<Presenter> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.mine_account_security));
        findViewById(R.id.change_password).setOnClickListener(
                v -> Router.getInstance().route(PagePaths.CHANGE_PASSWORD).navigation(this));
        View changePhone = findViewById(R.id.change_phone);
        changePhone.setVisibility(new ChangePhoneVisibilityChecker().getValue() ? View.VISIBLE : View.GONE);
        changePhone.setOnClickListener(v -> Router.getInstance().route(PagePaths.CHANGE_PHONE).navigation(this));
    }
}
