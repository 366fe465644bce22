/*
 * Shows a notification popup at the top of the screen for Bluetooth check-in. Callers configure it
 * through chained setters that only store values, and show() applies them to the views through
 * refreshViews before it displays the window. The constructor inflates the layout once, sizes the
 * window to the full screen width and sets its window type to a sub-panel. Button clicks run the
 * caller's listener, or a default that dismisses, and then ask PopupManager to dismiss its current
 * popup. The right button's loading state and a fade-out dismissal can be triggered after the
 * popup is shown.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.android.dingtalkui.widget.button.DtProgressButton;
import com.alibaba.android.dingtalkui.widget.tag.DtTagView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.lang.reflect.Field;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.BasePopupWindow;
import taurus.IconDrawable;
import taurus.PopupManager;
import taurus.StringResolver;

/**
 * 蓝牙打卡通用弹框
 */
public class BleCheckNotifyPopupWindow extends BasePopupWindow {
    private static final String TAG = "BleCheckNotifyPopupWindow";
    private ImageView mIvIcon;
    private TextView mTvSpaceTile;
    private TextView mTvTitle;
    private DtTagView mDtTagView;
    private TextView mTvContent;
    private TextView mTvPadding;
    private DtButton mBtAction1;
    private DtProgressButton mBtAction2;
    private IconFontTextView mIcftNotifyCancel;
    private View mRootView;
    private View mLlAction1;
    private View mLlAction2;
    private ViewGroup mLlContent;
    private ViewGroup mActionRegionView;

    private String mSpaceTitle;
    private String mTitle;
    private String mContent;
    private String mLeftBtnName;
    private String mRightBtnName;
    /**
     * Zero means unset; refreshViews shows a resource icon only when both this and mIconColorResId
     * are non-zero and no icon URL is set.
     */
    private int mIconResId = 0;
    private int mIconColorResId = 0;
    /**
     * When non-empty this takes precedence over the resource icon, and refreshViews may overwrite
     * it with the converted http URL.
     */
    private String mIconUrl;
    private String mTagContent;
    private boolean mShowTag;
    private boolean mShowCancel;
    private View.OnClickListener mLeftBtnClickListener;
    private View.OnClickListener mRightBtnClickListener;
    private View.OnClickListener mCancelIvClickListener;
    /**
     * Fallback used by setLeftButton, setRightButton and setCancelButton when they are given a
     * null listener, so a tap on the button at least closes the popup.
     */
    private View.OnClickListener mDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * These three dp values are summed (55 dp) in refreshViews as the horizontal space the title
     * cannot use besides the icon.
     */
    private static final int BACKGROUND_PADDING_DP = 25;
    private static final int ICON_PADDING_DP = 10;
    private static final int ICON_TITLE_CONTAINER_PADDING_DP = 20;
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * Screen size is read once here; the width becomes the popup width and the basis for the title
     * fit check in refreshViews, so a later rotation is not reflected.
     */
    public BleCheckNotifyPopupWindow(Activity activity) {
        mScreenWidth = ActivityUtils.getScreenWidth(activity);
        mScreenHeight = ActivityUtils.getScreenHeight(activity);

        initViews(activity);

        this.setWidth(mScreenWidth);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        initWindowLayoutType();
    }

    /**
     * On API 23 and above the public setter is used; below that the private PopupWindow field is
     * written by reflection, and any failure is only traced, leaving the default window type.
     */
    private void initWindowLayoutType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        } else {
            try {
                Field mWindowLayoutTypeField = PopupWindow.class.getDeclaredField("mWindowLayoutType");
                mWindowLayoutTypeField.setAccessible(true);
                mWindowLayoutTypeField.setInt(this, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
            } catch (Exception e) {
                RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Window] setWindowLayoutType err :" + CommonUtils.getStackMsg(e));
            }
        }
    }

    /**
     * Has no visible effect when an icon URL is also set, because refreshViews checks the URL
     * first.
     */
    public BleCheckNotifyPopupWindow setIcon(int iconResId, int iconColorResId) {
        this.mIconResId = iconResId;
        this.mIconColorResId = iconColorResId;
        return this;
    }

    public BleCheckNotifyPopupWindow setIcon(String iconUrl) {
        this.mIconUrl = iconUrl;
        return this;
    }

    public BleCheckNotifyPopupWindow setSpaceTitle(String spaceTitle) {
        mSpaceTitle = spaceTitle;
        return this;
    }

    public BleCheckNotifyPopupWindow setTitle(String title) {
        mTitle = title;
        return this;
    }

    public BleCheckNotifyPopupWindow setShowTag(boolean showTag) {
        this.mShowTag = showTag;
        return this;
    }

    public BleCheckNotifyPopupWindow setTagContent(String tagConten) {
        this.mTagContent = tagConten;
        return this;
    }

    public BleCheckNotifyPopupWindow setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * An empty name hides the left button in refreshViews; like the other setters, the change
     * appears only on the next refreshViews, which show() calls.
     */
    public BleCheckNotifyPopupWindow setLeftButton(String leftBtnName, View.OnClickListener onClickListener) {
        this.mLeftBtnName = leftBtnName;
        this.mLeftBtnClickListener = onClickListener == null ? this.mDismissListener : onClickListener;
        return this;
    }

    public BleCheckNotifyPopupWindow setRightButton(String rightBtnName, View.OnClickListener onClickListener) {
        this.mRightBtnName = rightBtnName;
        this.mRightBtnClickListener = onClickListener == null ? this.mDismissListener : onClickListener;
        return this;
    }

    /**
     * The listener is stored even when showCancel is false, but it is attached only when the icon
     * is visible.
     */
    public BleCheckNotifyPopupWindow setCancelButton(boolean showCancel, View.OnClickListener onClickListener) {
        this.mShowCancel = showCancel;
        this.mCancelIvClickListener = onClickListener == null ? this.mDismissListener : onClickListener;
        return this;
    }

    /**
     * Works while the popup is already showing; an empty text keeps the button's current label
     * next to the progress indicator.
     */
    public BleCheckNotifyPopupWindow showLoading(String text) {
        if (mBtAction2 == null) {
            return this;
        }
        mBtAction2.showProgress();
        if (!TextUtils.isEmpty(text)) {
            mBtAction2.setText(text);
        }
        return this;
    }

    /**
     * Restores the label from mRightBtnName, so any text passed to showLoading is dropped.
     */
    public BleCheckNotifyPopupWindow dismissLoading() {
        if (mBtAction2 == null) {
            return this;
        }
        mBtAction2.hideProgress();
        mBtAction2.setText(mRightBtnName);
        return this;
    }

    /**
     * An inactive activity skips both the refresh and the display. Failures from showAtLocation
     * are traced and not rethrown, so callers cannot tell whether the popup appeared.
     */
    @Override
    public void show(Activity activity) {
        if (!ActivityUtils.isActivityActive(activity)) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Window] show return for activity is not active");
            return;
        }
        this.refreshViews();
        try {
            // Anchored to the activity's root view with top-left gravity: x is 0 because the
            // window spans the screen width, and y is offset 15 dp down.
            showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.TOP|Gravity.LEFT, 0, ActivityUtils.dp2px(null, 15));
        } catch (Throwable t) {
            RuntimeTrace.trace("Beacon", TAG, Log.getStackTraceString(t));
        }
    }

    /**
     * Called from the constructor. Every view reference that refreshViews later uses is looked up
     * here, so the layout must contain these ids.
     */
    @Override
    protected void initViews(Context context) {
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        this.setContentView(mRootView);
        mLlContent = (ViewGroup) mRootView.findViewById(R.id.layout_content);
        mIvIcon = (ImageView) mRootView.findViewById(R.id.iv_icon);
        mTvSpaceTile = (TextView) mRootView.findViewById(R.id.tv_space_title);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mDtTagView = (DtTagView) mRootView.findViewById(R.id.tag_result);
        mTvContent = (TextView) mRootView.findViewById(R.id.tv_content);
        mTvPadding = (TextView) mRootView.findViewById(R.id.tv_padding);
        mBtAction1 = (DtButton) mRootView.findViewById(R.id.bt_action1);
        mBtAction2 = (DtProgressButton) mRootView.findViewById(R.id.bt_action2);
        mLlAction1 = mRootView.findViewById(R.id.ll_action1);
        mLlAction2 = mRootView.findViewById(R.id.ll_action2);
        mActionRegionView = (ViewGroup) mRootView.findViewById(R.id.ll_action_region);
        mIcftNotifyCancel = (IconFontTextView) mRootView.findViewById(R.id.icft_notify_cancel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_ble_check_notify;
    }

    /**
     * Copies all stored settings onto the views and can be called again after the setters change.
     * The icon source is chosen in this order: URL first, then the resource pair, otherwise the
     * icon is hidden and the title and content gravity are reset.
     */
    @Override
    public void refreshViews() {
        if (TextUtils.isEmpty(mIconUrl)) {
            if ((mIconColorResId == 0) || (mIconResId == 0)) { // 未设置 icon
                mIvIcon.setVisibility(View.GONE);
                mTvTitle.setGravity(Gravity.NO_GRAVITY);
                mTvContent.setGravity(Gravity.NO_GRAVITY);
            } else { // 传递的 icon
                int color = StringResolver.getColor(mIconColorResId);
                Drawable drawable = StringResolver.getDrawable(mIconResId);
                IconDrawable iconDrawable = new IconDrawable(drawable, color);
                mIvIcon.setVisibility(View.VISIBLE);
                iconDrawable.setCornerRadius(ActivityUtils.dp2px(AppContextHolder.getInstance().getContext(), 36));
                mIvIcon.setImageDrawable(iconDrawable);
            }
        } else { // url 方式传递 icon
            // A media-id URI is converted to an http URL. If conversion throws, the original
            // string is kept and loading is still attempted.
            if (MediaIdManager.isMediaIdUri(mIconUrl)) {
                try {
                    mIconUrl = MediaIdManager.transferToHttpUrl(mIconUrl);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            try {
                // The icon is made visible before loading, so a failed load still leaves its space
                // in the layout.
                mIvIcon.setVisibility(View.VISIBLE);
                magician.setImageDrawable(mIvIcon, mIconUrl, null);
            } catch (Exception e) {
                RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Window] ImageMagician exception:" + CommonUtils.getStackMsg(e));
            }
        }

        if (mSpaceTitle != null) {
            mTvSpaceTile.setText(mSpaceTitle);
        }

        // The tag text is set even when the tag is hidden, so a later setShowTag(true) only needs
        // another refresh.
        if (mDtTagView != null) {
            mDtTagView.setVisibility(mShowTag ? View.VISIBLE : View.GONE);
            mDtTagView.setText(mTagContent);
        }

        // Example: on a 1080 px screen at density 3, the padding is 165 px; with a 120 px icon the
        // title may use 795 px. A title measuring 900 px limits the content to one line. When
        // mTitle is null, the content's max lines are left as they were.
        if (mTitle != null) {
            int iconLayoutWidth = 0;
            if (mIvIcon.getVisibility() != View.GONE) {
                // Passing 0 for both specs means UNSPECIFIED, so the icon reports its natural size
                // even before the window has been laid out.
                mIvIcon.measure(0, 0);
                iconLayoutWidth = mIvIcon.getMeasuredWidth();
            }

            int sumHorPadding = ActivityUtils.dp2px(AppContextHolder.getInstance().getContext(),
                    BACKGROUND_PADDING_DP + ICON_PADDING_DP + ICON_TITLE_CONTAINER_PADDING_DP);
            int titleMaxWidth = mScreenWidth - iconLayoutWidth - sumHorPadding;
            float textWidth = mTvTitle.getPaint().measureText(mTitle);
            if (textWidth > titleMaxWidth) {
                // 标题放不下一行时，内容只显示一行
                mTvContent.setMaxLines(1);
            } else {
                mTvContent.setMaxLines(Integer.MAX_VALUE);
            }
            mTvTitle.setText(mTitle);
        }

        if (mContent != null) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mContent);
        } else {
            // INVISIBLE rather than GONE keeps the content line's height, so the popup does not
            // shrink when there is no content.
            mTvContent.setVisibility(View.INVISIBLE);
        }

        // The whole action row is hidden when both names are empty; the spacer view appears only
        // when both buttons are present.
        if (TextUtils.isEmpty(this.mLeftBtnName) && TextUtils.isEmpty(this.mRightBtnName)) {
            mActionRegionView.setVisibility(View.GONE);
        } else {
            mActionRegionView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.mLeftBtnName) && !TextUtils.isEmpty(this.mRightBtnName)) {
                mTvPadding.setVisibility(View.VISIBLE); // 中空
            } else {
                mTvPadding.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.mLeftBtnName)) {
                mLlAction1.setVisibility(View.VISIBLE);
                mBtAction1.setText(this.mLeftBtnName);
                // A fresh wrapper is set on every refresh. It runs the caller's listener first and
                // then has PopupManager dismiss its current popup, so the popup closes even if
                // that listener does not dismiss it.
                mBtAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLeftBtnClickListener.onClick(view);
                        PopupManager.getInstance().dismissCurrent();
                    }
                });
            } else {
                mLlAction1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.mRightBtnName)) {
                mLlAction2.setVisibility(View.VISIBLE);
                mBtAction2.setText(this.mRightBtnName);
                mBtAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRightBtnClickListener.onClick(view);
                        PopupManager.getInstance().dismissCurrent();
                    }
                });
            } else {
                mLlAction2.setVisibility(View.GONE);
            }
        }

        // Unlike the action buttons, the cancel icon gets the stored listener directly, with no
        // PopupManager dismissal after it.
        if (mShowCancel) {
            mIcftNotifyCancel.setVisibility(View.VISIBLE);
            mIcftNotifyCancel.setOnClickListener(mCancelIvClickListener);
        } else {
            mIcftNotifyCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the content container's alpha from 1 to 0 over 300 ms, and calls dismiss() only in
     * onAnimationEnd, so the window stays attached until the fade completes.
     */
    public void playDismissAnim() {
        setAnimationStyle(-1);
        ObjectAnimator animDismiss = ObjectAnimator.ofFloat(mLlContent, "alpha", 1f, 0f);
        animDismiss.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animDismiss.setDuration(300);
        animDismiss.start();
    }
}
