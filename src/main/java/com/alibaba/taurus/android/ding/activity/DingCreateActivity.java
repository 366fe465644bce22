/*
 * Screen for writing a new ding or editing an existing one. It hosts a type-selector component and
 * a content component and acts as the root of their event chain. Events the components dispatch
 * reach handleEvent, which forwards type and recipient changes to the content component. On send
 * success it broadcasts a list refresh and closes. Header clicks become "dingSend" events,
 * throttled to one per second, or, in modify mode only, "dingCancle" events carrying the operation
 * type.
 */
package com.alibaba.taurus.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.android.ding.components.crateding.DingContentComponent;
import com.alibaba.taurus.android.ding.components.crateding.DingTypeSelectComponent;

import taurus.AppResources11;
import taurus.ContactSelectEvent;
import taurus.DingUtils2;

public class DingCreateActivity extends BaseActionBarActivity implements IEventDispatcher, IEventHandler, HeaderWidget.OnHeaderMenuClickListener {

    private static final String TAG = "DingCreateActivity";

    private DingTypeSelectComponent dingTypeSelectComponent;

    private DingContentComponent dingContentComponent;

    /**
     * Only "modify_ding" changes behaviour: it picks the finish/modify header texts and makes the
     * left button cancel through the content component.
     */
    String opreType = "new_ding";
    //上一次按钮触发的时间
    private long startTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initContent();
    }

    private void initTitle() {
        Bundle bundle = getIntent().getExtras();
        opreType = "new_ding";
        if (bundle != null) {
            // With no extras the type stays "new_ding"; with extras that lack the key it becomes
            // "chat".
            opreType = bundle.getString("DingSourceType", "chat");
        }
        setLeftText(getResources().getString(AppResources11.string.im_cancel));
        if ("modify_ding".equals(opreType)){
            setRightText(getResources().getString(AppResources11.string.ding_modify_finish));
            setTitle(DingUtils2.formatTitle(getResources().getString(AppResources11.string.ding_modify)));
        }else {
            setRightText(getResources().getString(AppResources11.string.send));
            setTitle(DingUtils2.formatTitle(getResources().getString(AppResources11.string.create_ding)));
        }
        setHeaderMenuClickListener(this);
    }

    private void initContent() {
        FrameLayout dingTypeContainer = (FrameLayout) findViewById(AppResources11.id.ding_type_container);
        dingTypeSelectComponent = new DingTypeSelectComponent(this);
        dingTypeContainer.addView(dingTypeSelectComponent.getView().getContentView());
        dingTypeSelectComponent.setDispatchParent(this);
        dingTypeSelectComponent.onComponentMounted(this, this.getIntent().getExtras());
        FrameLayout readUnReadContainer = (FrameLayout) findViewById(AppResources11.id.read_unread_list_container);
        dingContentComponent = new DingContentComponent(this);
        readUnReadContainer.addView(dingContentComponent.getView().getContentView());
        dingContentComponent.onComponentMounted(this, this.getIntent().getExtras());
        dingContentComponent.setDispatchParent(this);
    }

    @Override
    public int getLayoutId() {
        return AppResources11.layout.activity_ding_create_ding;
    }

    /**
     * Empty because this activity is the top of the chain and has no parent to forward to.
     */
    @Override
    public void setDispatchParent(IEventDispatcher dispatchParent) {

    }

    @Override
    public boolean dispatchEvent(ContactSelectEvent event) {
        // Dispatching is handled locally, since nothing sits above this activity.
        return handleEvent(event);
    }

    @Override
    public boolean handleEvent(ContactSelectEvent event) {
        // Type-selector changes and finished recipient selection are passed to the content
        // component, which owns the ding being built.
        if (TextUtils.equals(event.type, "dingTypeChanged") || TextUtils.equals(event.type, "dingRecipientsSelectFinish")) {
            dingContentComponent.onReceiveEvent(event);
            return true;
        } else if(TextUtils.equals(event.type, "dingSendSuccess")) {
            Intent intent = new Intent();
            intent.setAction("dinglist_refresh");
            // The local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process, telling the ding list to reload before this screen closes.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            return true;
        }
        // Unknown event types are reported as not handled.
        return false;
    }

    @Override
    public boolean onItemClick(View view, String decoratorId) {
        if (TextUtils.equals(decoratorId, "right")) {
            long curTime = System.currentTimeMillis();
            // startTime starts at 0, so the first click always passes. Example: a click at 5000 ms
            // sends and sets startTime; one at 5600 ms (diff 600) is dropped; one at 6100 ms (diff
            // 1100) sends.
            long timeD = curTime - startTime;
            //避免一秒内重复触发
            if (timeD > 1000) {
                startTime = curTime;
                //派发点击右键菜单事件
                ContactSelectEvent<Object> event = new ContactSelectEvent<Object>("dingSend");
                dingContentComponent.onReceiveEvent(event);
            }
            // Returns true even when the click was throttled, so a dropped click is still
            // consumed.
            return true;
        } else if (TextUtils.equals(decoratorId, "left")) {
            ContactSelectEvent<Object> event = new ContactSelectEvent<Object>("dingCancle");
            // For new dings the left click returns false, leaving it unhandled here.
            if("modify_ding".equals(opreType)) {
                event.extra = opreType;
                dingContentComponent.onReceiveEvent(event);
                return true;
            }
        }
        return false;
    }
}
