/*
 * Hosts a face-recognition fragment in a popup-style activity. A presenter created in onCreate
 * supplies the data, the title text and the fragment. onCreate inflates the layout and builds the
 * presenter, and it closes the activity at once if the presenter rejects the launching intent;
 * only after that are views looked up, the title filled and the fragment placed in the container.
 * Face results, errors and pose requests reported to this host go straight to the presenter, as do
 * the stop and destroy lifecycle events. Opening and closing use the same pair of top-slide
 * animations.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.smartwork.idl.model.NotifyTextModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.mvp.contract.FaceRecognitionFloatContract;
import com.alibaba.lightapp.runtime.mvp.presenter.FaceRecognitionFloatPresenter;

import taurus.ActivityUtils;
import taurus.FloatHost;

public class FaceRecognitionFloatActivity extends DingtalkBaseActivity implements FaceRecognitionFloatContract.View, FloatHost {
    private static final String TAG = "FaceRecognitionFloatActivity";
    private View mLlContent;
    private FrameLayout mFlContainer;
    private Fragment mFaceFragment;
    private IconFontTextView mFaceIcftCancel;
    private TextView mFaceTvSpaceTitle;
    private FaceRecognitionFloatContract.Presenter mPresenter;

    private RelativeLayout mRlPunchSpaceTitle;
    private TextView mTvPunchBizTitle;
    private TextView mTvPunchRuleTitle;
    private TextView mTvPunchTitlePadding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enter animation is set right after super.onCreate so it applies to this launch;
        // finish() sets the same pair again for the exit.
        overridePendingTransition(R.anim.popwindow_top_in, R.anim.popwindow_top_out);
        setContentView(R.layout.popup_window_ble_check_base_notify);

        initPresenter();
        // initData must succeed before initView, because initView reads titles and the fragment
        // from the presenter. On failure the activity finishes before any view is looked up, so
        // the view fields stay null.
        if (mPresenter == null || !mPresenter.initData(getIntent())) {
            finish();
            return;
        }
        initView();
        initListener();
    }

    private void initPresenter() {
        mPresenter = new FaceRecognitionFloatPresenter(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the exit transition replaces the default one.
        overridePendingTransition(R.anim.popwindow_top_in, R.anim.popwindow_top_out);
    }

    /**
     * All views must be found before refreshTitle, which writes to them, and the fragment is
     * placed last. If no fragment is available the activity finishes and the popup-show event is
     * never committed to the presenter.
     */
    private void initView() {
        mLlContent = findViewById(R.id.layout_content);
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mFaceIcftCancel = (IconFontTextView) findViewById(R.id.icft_notify_cancel);
        mFaceIcftCancel.setVisibility(View.VISIBLE);
        mFaceTvSpaceTitle = (TextView) findViewById(R.id.tv_space_title);
        mFaceTvSpaceTitle.setVisibility(View.VISIBLE);
        mRlPunchSpaceTitle = (RelativeLayout) findViewById(R.id.rl_punch_space_title);
        mTvPunchBizTitle = (TextView) findViewById(R.id.tv_biz_title);
        mTvPunchRuleTitle = (TextView) findViewById(R.id.tv_rule_title);
        mTvPunchTitlePadding = (TextView) findViewById(R.id.tv_title_line);

        refreshTitle();

        if (!initFragment()) {
            finish();
        } else {
            RuntimeTrace.trace("Beacon", "FaceRecognitionFloatActivity", "view show success");
            if (mPresenter != null) {
                mPresenter.commitFacePopupWindowShow();
            }
        }
    }

    /**
     * Chooses between two title styles: the single space title, or the two-part biz/rule title.
     * The separator line between the two parts shows only when both setText calls return true,
     * meaning both models were present with non-empty text. For example, biz text "A" with rule
     * text "" hides the separator.
     */
    private void refreshTitle() {
        if (mPresenter == null) {
            refreshTitleVisibility(false);
            // onCreate never reaches this branch because a null presenter finishes first. It still
            // leaves the plain title visible and empty.
            mFaceTvSpaceTitle.setText(null);
        } else {
            boolean isNewPunch = mPresenter.isNewPunchPopupWindow();
            refreshTitleVisibility(isNewPunch);

            if (isNewPunch) {
                boolean b1 = setText(mPresenter.getPunchBizTitle(), mTvPunchBizTitle);
                boolean b2 = setText(mPresenter.getPunchRuleTitle(), mTvPunchRuleTitle);
                mTvPunchTitlePadding.setVisibility(b1 && b2 ? View.VISIBLE : View.GONE);
            } else {
                mFaceTvSpaceTitle.setText(mPresenter.getSpaceTitle());
            }
        }
    }

    private void refreshTitleVisibility(boolean isNewPunch) {
        if (isNewPunch) {
            mFaceTvSpaceTitle.setVisibility(View.GONE);
            mRlPunchSpaceTitle.setVisibility(View.VISIBLE);
        } else {
            mFaceTvSpaceTitle.setVisibility(View.VISIBLE);
            mRlPunchSpaceTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the model and the view are non-null and the text is non-empty. The
     * text is set even when empty, so an empty model clears old text. When ThemeHelper.d() is true
     * darkModeTextColor is used, otherwise textColor. A missing leading '#' is added, so "FF0000"
     * becomes "#FF0000" and parses to opaque red. Only the exact style "bold" changes the
     * typeface; any other value leaves it as it is.
     */
    private boolean setText(NotifyTextModel textModel, TextView textView) {
        if (textModel != null && textView != null) {
            String text = textModel.text;
            textView.setText(text);
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            String textColor = null;
            if (ThemeHelper.d()) {
                textColor = textModel.darkModeTextColor;
            } else {
                textColor = textModel.textColor;
            }
            if (!TextUtils.isEmpty(textColor)) {
                if (textColor.charAt(0) != '#') {
                    textColor = "#" + textColor;
                }
                Integer color = null;
                // Color.parseColor throws IllegalArgumentException on input such as "#12345" or
                // "#GG0000". Catching it leaves color null, so the view keeps its current color
                // instead of crashing.
                try {
                    color = Color.parseColor(textColor);
                } catch (Exception e) {
                    // NOP
                }
                if (color != null) {
                    textView.setTextColor(color);
                }
            }
            if ("bold".equals(textModel.textStyle)) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the presenter for the fragment and, if one is given, replaces whatever is in the
     * container with it, without adding a back-stack entry. Returns false when there is no
     * presenter or no fragment, and initView then finishes the activity. commit() only schedules
     * the transaction, so the fragment attaches on a later main-thread pass.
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
            RuntimeTrace.trace("Beacon", "FaceRecognitionFloatActivity", "initView error, fragment invalid");
            return false;
        }
    }

    private void initListener() {
        // The cancel icon only finishes the activity; the presenter learns of it solely through
        // onStop and onDestroy.
        mFaceIcftCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntimeTrace.trace("Beacon", "FaceRecognitionFloatActivity", "click dismiss");
                finish();
            }
        });
    }

    /**
     * Does nothing when ActivityUtils reports the activity as not alive. The content is made fully
     * transparent before finish so it is not seen during the exit animation.
     */
    @Override
    public void dismiss() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        mLlContent.setAlpha(0);
        finish();
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Wraps the string as the mediaId of a new ImageUploadResult, so both result callbacks reach
     * the presenter through the same method.
     */
    @Override
    public void onFaceResult(String faceImage) {
        if (mPresenter != null) {
            ImageUploadResult imageUploadResult = new ImageUploadResult();
            imageUploadResult.mediaId = faceImage;
            mPresenter.onFaceResult(imageUploadResult);
        }
    }

    @Override
    public void onFaceResult(ImageUploadResult imageUploadResult) {
        if (mPresenter != null) {
            mPresenter.onFaceResult(imageUploadResult);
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
