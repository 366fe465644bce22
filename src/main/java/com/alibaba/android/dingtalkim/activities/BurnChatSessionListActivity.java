/*
 * The page that lists the burn-after-reading (secret) chats. The IM start-up pins the ding host
 * service to it while it is on screen, and the watermark plug-ins mark it as the secret-chat scene;
 * both only ask whether an activity is this page.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;

public class BurnChatSessionListActivity extends Activity {
}
