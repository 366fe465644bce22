/*
 * Debug page of the chat's debug menus: shows the message ("message" extra), the conversation
 * ("conversation") or a card's JSON ("jsonString") it was opened with, as indented JSON text that
 * can be selected and copied.
 */
package com.alibaba.taurus.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

public class MessageDebugActivity extends Activity {

    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new TextView(this);
        contentView.setTextIsSelectable(true);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(contentView);
        setContentView(scrollView);
        contentView.setText(describe(getIntent()));
    }

    private static String describe(Intent intent) {
        String json = intent.getStringExtra("jsonString");
        if (json != null) {
            Object parsed = JSON.parse(json);
            return parsed == null ? json : JSON.toJSONString(parsed, true);
        }
        Object target = intent.getSerializableExtra("message");
        if (target == null) {
            target = intent.getSerializableExtra("conversation");
        }
        return target == null ? "" : JSON.toJSONString(target, true);
    }
}
