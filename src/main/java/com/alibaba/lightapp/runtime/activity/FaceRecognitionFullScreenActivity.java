/*
 * Full-screen counterpart of the face-recognition host. A presenter created in onCreate checks the
 * launching intent and supplies the fragment shown in the container, and the activity finishes if
 * either step fails. Menu selections, back presses and destroy are passed to the presenter, along
 * with the face results, errors and pose requests from the fragment. retry lets a new fragment
 * take the place of the current one in the same container.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.mvp.contract.FaceRecognitionFullScreenContract;
import com.alibaba.lightapp.runtime.mvp.presenter.FaceRecognitionFullScreenPresenter;

import taurus.ActivityUtils;
import taurus.FullScreenHost;

public class FaceRecognitionFullScreenActivity extends DingtalkBaseActivity implements FaceRecognitionFullScreenContract.View, FullScreenHost {
    private static final String TAG = "FaceRecognitionFullScreenActivity";
    private View mRlContent;
    private FrameLayout mFlContainer;
    private Fragment mFaceFragment;
    private FaceRecognitionFullScreenContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_recognition_full_screen);
        // Clears the title so the action bar shows no label unless something sets one later.
        setTitle(null);

        initPresenter();
        if (mPresenter == null || !mPresenter.initData(getIntent())) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter exists whenever the activity got past onCreate. The item is also passed to
        // super so the default menu handling still runs.
        mPresenter.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    private void initPresenter() {
        mPresenter = new FaceRecognitionFullScreenPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    private void initView() {
        mRlContent = findViewById(R.id.layout_content);
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);

        if (!initFragment()) {
            finish();
        } else {
            RuntimeTrace.trace("Beacon", "FaceRecognitionFullScreenActivity", "view show success");
        }
    }

    /**
     * Returns false on a missing presenter or a missing fragment, and initView then finishes the
     * activity.
     */
    @Override
    public boolean initFragment() {
        if (mPresenter == null) {
            return false;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFaceFragment = mPresenter.getFragment();
        if (mFaceFragment != null) {
            transaction.replace(mFlContainer.getId(), mFaceFragment);
            transaction.commit();
            return true;
        } else {
            RuntimeTrace.trace("Beacon", "FaceRecognitionFullScreenActivity", "initView error, fragment invalid");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, which normally finishes the activity, and the presenter
        // is told afterwards.
        super.onBackPressed();
        mPresenter.onBackPressed();
    }

    @Override
    public void dismiss() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        // The content is made transparent before finishing so nothing shows during the exit.
        mRlContent.setAlpha(0);
        finish();
    }

    /**
     * A null fragment is ignored. Otherwise the current fragment in the container is replaced
     * rather than stacked, and no back-stack entry is added.
     */
    @Override
    public void retry(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(mFlContainer.getId(), fragment).commit();
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onFaceResult(String faceImage) {
        if (mPresenter != null) {
            mPresenter.onFaceResult(faceImage);
        }
    }

    @Override
    public void onFaceException(String errorCode, String errorMessage) {
        if (mPresenter != null) {
            mPresenter.onFaceException(errorCode, errorMessage);
        }
    }

    @Override
    public void onNeedFacePose() {
        if (mPresenter != null) {
            mPresenter.onNeedFacePose();
        }
    }
}
