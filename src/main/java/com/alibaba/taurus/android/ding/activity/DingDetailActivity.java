/*
 * Ding detail screen. It hosts DingDetailComponent under a header with a back view and a "more"
 * icon. Component events set the title from the loaded ding's notify type and record a comment
 * click. After a comment click, every later resume broadcasts a list refresh and restarts the
 * presenter with the original extras. A right header click sends "dingMoreOpera" to the component,
 * and onDestroy unmounts it.
 */
package com.alibaba.taurus.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.android.ding.components.detail.DingDetailComponent;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;

import taurus.AppResources11;
import taurus.ContactSelectEvent;
import taurus.DingUtils2;

/**
 * DingDetailActivity 钉钉详情页
 *
 */
public class DingDetailActivity extends BaseActionBarActivity implements IEventDispatcher, IEventHandler, HeaderWidget.OnHeaderMenuClickListener {

    private static final String TAG = "DingDetailActivity";

    /**
     * Notify-type codes matched in setTitle; note that the phone-call type is the string "vms".
     */
    private static final String APP_NOTIFY = "app";
    private static final String SMS_NOTIFY = "sms";
    private static final String TEL_NOTIFY = "vms";
    private static final String SHAN_SMS_NOTIFY = "shan_sms";
    /**
     * Set on the first comment click and never reset, so every resume after that refreshes.
     */
    private boolean isCommentClick =false;

    private DingDetailComponent dingDetailComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dingDetailComponent = new DingDetailComponent(this);
        dingDetailComponent.onComponentMounted(this, this.getIntent().getExtras());
        dingDetailComponent.setDispatchParent(this);
        FrameLayout flContainer = (FrameLayout) findViewById(AppResources11.id.ding_detail_container);
        flContainer.addView(dingDetailComponent.getView().getContentView());


        initTitle();
        initContent();
    }

    private void initTitle() {
        //设置左上角菜单为返回
        TextView textView = (TextView) LayoutInflater.from(this).inflate(AppResources11.layout.ding_list_actionbar_back_ding, null);
        // Sets the text from a string resource id, overwriting whatever the inflated layout held.
        textView.setText(AppResources11.string.back_string);
        setLeftCustomView(textView);

        // Default title shown until a DING_DETAIL_LOAD event supplies the ding.
        setTitle(DingUtils2.getDingAlias());
        setRightIcon(AppResources11.drawable.ic_black_more);
        setHeaderMenuClickListener(this);
    }

    private void initContent() {
    }

    @Override
    public int getLayoutId() {
        return AppResources11.layout.ding_newding_detail_ding;
    }

    @Override
    public void setDispatchParent(IEventDispatcher dispatchParent) {

    }

    @Override
    public boolean dispatchEvent(ContactSelectEvent event) {
        return this.handleEvent(event);
    }

    @Override
    public boolean onItemClick(View view, String decoratorId) {
        if (TextUtils.equals(decoratorId, "right")) {
            //派发点击右键菜单事件
            ContactSelectEvent<Object> event = new ContactSelectEvent<Object>("dingMoreOpera");
            dingDetailComponent.onReceiveEvent(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleEvent(ContactSelectEvent event) {
        // Null events are ignored, which keeps the type comparisons below from failing.
        if (event == null) {
            return false;
        }
        if ("DING_DETAIL_LOAD".equals(event.type)){
            // The instanceof check skips load events whose data is missing or of another type.
            if (event.data instanceof DingListItemVO) {
                setTitle((DingListItemVO)event.data);
            }
        } else if("DING_DETAIL_COMMENT_CLICK".equals(event.type)){
            isCommentClick = true;
        }
        // Returns false in every case, including the two it acts on.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isCommentClick){
            Intent intent = new Intent();
            // Same refresh action the create screen sends, so the ding list reloads after
            // commenting.
            intent.setAction("dinglist_refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            //重新刷新详情
            if(dingDetailComponent != null && dingDetailComponent.getPresenter() != null){
                // Re-runs the presenter's start with the launch extras, reloading the same ding.
                dingDetailComponent.getPresenter().onStart(this.getIntent().getExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dingDetailComponent != null) {
            dingDetailComponent.onComponentUnMounted(this);
        }
    }

    private void setTitle(DingListItemVO dingVO) {
        // The empty check also guards against null, since switching on a null string throws.
        // Example: "sms" gives the SMS title; "mail" falls to default.
        if (!TextUtils.isEmpty(dingVO.notifyType)) {
            switch (dingVO.notifyType) {
                case APP_NOTIFY:
                    setTitle(DingUtils2.formatTitle(getResources().getString(AppResources11.string.app_ding_type_name)));
                    break;
                case SMS_NOTIFY:
                    setTitle(DingUtils2.formatTitle(getResources().getString(AppResources11.string.sms_ding_type_name)));
                    break;
                case TEL_NOTIFY:
                    setTitle(DingUtils2.formatTitle(getResources().getString(AppResources11.string.phone_call_ding_type_name)));
                    break;
                case SHAN_SMS_NOTIFY:
                    setTitle(DingUtils2.formatTitle(getResources().getString(AppResources11.string.flash_sms_ding_type_name)));
                    break;
                default:
                    // Unlike the known types, the default title is used as-is, without
                    // DingUtils2.formatTitle.
                    setTitle(getResources().getString(AppResources11.string.ding_detail_title));
                    break;
            }
        }
    }
}
