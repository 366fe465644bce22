/*
 * Ding list screen. It mounts DingListComponent into its container with the launch extras, calls
 * f() on the component's view on every resume except the first, and unmounts the component in
 * onDestroy.
 */
package com.alibaba.taurus.android.ding.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.android.ding.components.dinglist.DingListComponent;

import taurus.AppResources11;
import taurus.DingUtils2;

/**
 * Activity: DingListActivity 钉钉列表Activity
 *
 */
public class DingListActivity extends BaseActionBarActivity {

    /**
     * Separates the onResume that follows onCreate from later returns to this screen.
     */
    private boolean hasResumed = false;
    private DingListComponent listComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(DingUtils2.getDingAlias());

        // 设置左上角返回按钮
        setLeftCustomView(LayoutInflater.from(this).inflate(AppResources11.layout.ding_list_actionbar_back_ding, null));

        listComponent = new DingListComponent(this);
        listComponent.onComponentMounted(this, this.getIntent().getExtras());
        FrameLayout flContainer = (FrameLayout) findViewById(AppResources11.id.ding_list_container);
        flContainer.addView(listComponent.getView().getContentView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag, since the component was just mounted in onCreate.
        if (hasResumed) {
            listComponent.getView().f();
        } else {
            hasResumed = true;
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources11.layout.activity_ding_list_ding;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // listComponent is always set in onCreate, so no null check is used here.
        listComponent.onComponentUnMounted(this);
    }
}
