/*
 * A mini-app page embedded in a native screen instead of its own activity: its content view, the
 * intent it was opened with, launching it, and the lifecycle the host forwards to it.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.content.Intent;
import android.view.View;

public interface IMiniPageInstance {

    View getMainContentView();

    Intent getIntent();

    void launchPage();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
