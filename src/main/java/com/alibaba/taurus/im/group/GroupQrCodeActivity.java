/*
 * The group QR code page (https://qr.dingtalk.com/group_qrcode.html, which
 * ConversationNavigator.showGroupQrCode opens with the group's id, name and size): it shows a
 * GroupOfQrCodeComponent mounted with the opening intent's extras.
 */
package com.alibaba.taurus.im.group;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.taurus.im.group.component.GroupOfQrCodeComponent;

public class GroupQrCodeActivity extends Activity {

    private GroupOfQrCodeComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = new GroupOfQrCodeComponent(this);
        setContentView(component.getView().getContentView());
        Bundle extras = getIntent().getExtras();
        component.onComponentMounted(this, extras != null ? extras : new Bundle());
    }

    @Override
    protected void onDestroy() {
        component.onComponentUnMounted(this);
        super.onDestroy();
    }
}
