/*
 * Carries out nav bar actions directly on the hosting runtime fragment. Back goes to the
 * fragment's back handling and close removes the fragment from the activity. Minimize and maximize
 * pause or resume the fragment, unless the full-screen gray switch is on.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragmentV4;
import com.alibaba.lightapp.runtime.util.GrayUtil;

public class ImmerseWebviewNavController implements IImmerseNavController {
    private BaseRuntimeFragmentV4 mFragment;
    private Context mContext;

    public ImmerseWebviewNavController(BaseRuntimeFragmentV4 fragment, Context context) {
        mFragment = fragment;
        mContext = context;
    }

    @Override
    public void doBack() {
        mFragment.handleBackPressed();
    }

    @Override
    public void doClose() {
        // Removal uses commitAllowingStateLoss so it can run after state has been saved. Any
        // throwable, including a failed cast when the Activity is not a FragmentActivity, is
        // swallowed and the fragment stays.
        if (mContext instanceof Activity) {
            // fail safely
            try {
                FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                transaction.remove(mFragment);
                transaction.commitAllowingStateLoss();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void doMinimize() {
        // With the full-screen switch on, minimize leaves the fragment lifecycle alone; otherwise
        // it calls onPause directly, as maximize calls onResume.
        if(!GrayUtil.checkImmerseFullScreenOpen()){
            mFragment.onPause();
        }
    }

    @Override
    public void doMaximize() {
        if(!GrayUtil.checkImmerseFullScreenOpen()){
            mFragment.onResume();
        }
    }
}
