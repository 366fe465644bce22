/*
 * Base of the IM module's pages: the app's base activity (loading dialog, services) under the
 * name the IM pages extend.
 */
package com.alibaba.android.dingtalkim;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

public class IMBaseActivity extends DingtalkBaseActivity {
}
