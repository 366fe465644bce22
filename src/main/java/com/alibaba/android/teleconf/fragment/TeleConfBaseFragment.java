/*
 * Base fragment that records the isHomeV2 flag from its arguments and lets subclasses notify a
 * completion-listening host activity.
 */
package com.alibaba.android.teleconf.fragment;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import taurus.TeleConfRecordContract;

public abstract class TeleConfBaseFragment extends DingtalkBaseFragment{

    protected boolean homeV2;

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Reads back the bundle just stored; an absent key leaves homeV2 false.
        homeV2 = getArguments().getBoolean("isHomeV2",false);
    }

    /**
     * 回调宿主页面, activity需要实现 {@link TeleConfRecordContract.CompletionListener} 接口方法
     */
    public void notifyHost(){
        if(getActivity() instanceof TeleConfRecordContract.CompletionListener){
            ((TeleConfRecordContract.CompletionListener) getActivity()).onCompleted();
        }
    }
}
