/*
 * Floating caller card for an incoming phone call that can show over the lock screen; bindData
 * fills it from either a plain caller string or an employee record, and its close button dismisses
 * it.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;

import taurus.AppResources9;
import taurus.ConferenceManager;

/**
 * 类描述：悬浮窗-电话接听框
 */
public class ConfPhoneCallingFloatView extends BaseFloatView {

    public ConfPhoneCallingFloatView(Context context) {
        super(context);
        WindowManager.LayoutParams params = getWindowManagerParam();
        // Adds the show-when-locked flag to the base window parameters, keeping the other flags,
        // so the card appears above the lock screen.
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        setWindowManagerParam(params);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.Layout2.layout_conf_float_view_phone_calling;
    }

    @Override
    public void bindData(Context context, Object data) {
        // A plain string is shown as the caller text, and the title line is cleared and hidden.
        if (data instanceof String) {
            String itemName = (String) data;

            TextView tv = (TextView) findViewById(AppResources9.Id.tv_caller_information);
            tv.setText(itemName);

            TextView titleTv = (TextView) findViewById(AppResources9.Id.tv_caller_title);
            titleTv.setText("");
            titleTv.setVisibility(View.GONE);
        } else if (data instanceof OrgEmployeeObject) {
            TextView tv = (TextView) findViewById(AppResources9.Id.tv_caller_information);
            // For an employee, the caller text comes from ConferenceManager rather than from the
            // object passed in.
            tv.setText(ConferenceManager.getInstance().getCallerInfo());

            OrgEmployeeObject object = (OrgEmployeeObject) data;
            String meetingTitle = object.orgTitle;

            // Prefixes the first department name when there is one: department "Sales" and title
            // "Manager" give "Sales-Manager"; deptList must not be null here.
            if (object.deptList.size() > 0) {
                meetingTitle = String.format("%s-%s", object.deptList.get(0).deptName, object.orgTitle);
            }

            TextView titleTv = (TextView) findViewById(AppResources9.Id.tv_caller_title);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(meetingTitle);
        }

        // Header, tips and close handling are set for any data, including types matched by neither
        // branch.
        TextView headerTv = (TextView) findViewById(AppResources9.Id.tv_contact_header);
        headerTv.setText(AppResources9.string.conf_txt_floating_title);

        TextView tipsTv = (TextView) findViewById(AppResources9.Id.tv_tips);
        tipsTv.setText(AppResources9.string.conf_txt_floating_tips);

        findViewById(AppResources9.Id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
