/*
 * Base fragment of the app's pages. onCreateView inflates the layout named by getLayoutId into
 * mFragmentView; mFragmentArgs holds the fragment's arguments, mApp the application and
 * mActionBar the hosting activity's action bar. isDestroyed tells callbacks that arrive after
 * teardown that the page is gone; getPageName and getPageSpmCnt name the page for statistics.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Map;

public abstract class DingtalkBaseFragment extends Fragment {

    protected View mFragmentView;
    protected Bundle mFragmentArgs;
    protected Application mApp;
    protected ActionBar mActionBar;
    private boolean mDestroyed = true;

    /** The layout resource this page shows. */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mApp = (Application) context.getApplicationContext();
        if (context instanceof AppCompatActivity) {
            mActionBar = ((AppCompatActivity) context).getSupportActionBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        mFragmentArgs = getArguments();
        if (mFragmentArgs == null) {
            mFragmentArgs = new Bundle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            mFragmentView = inflater.inflate(layoutId, container, false);
        }
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    /** True before onCreate and after onDestroy, and whenever the hosting activity is gone. */
    public boolean isDestroyed() {
        return mDestroyed || getActivity() == null || getActivity().isFinishing();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageSpmCnt() {
        return null;
    }

    public Map<String, String> getPageArgs() {
        return null;
    }
}
