/*
 * The login screen. It holds one container (R.id.root) into which LoginRouterManager puts the
 * step of the chosen login type (account/password, certificate ...); a type that opens a screen
 * of its own (face, custom, H5) is started from here instead. The extras it was started with are
 * handed on to that step.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.taurus.R;

import taurus.LoginRouterManager;

public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            Bundle params = getIntent().getExtras();
            LoginRouterManager.INSTANCE.launch(this, params != null ? params : new Bundle());
        }
    }
}
