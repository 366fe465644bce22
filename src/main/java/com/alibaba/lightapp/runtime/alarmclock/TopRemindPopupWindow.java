/*
 * Builds a popup anchored to the top of an activity in builder style. The setters only store
 * values, and show() copies them into the inflated views through refreshViews before displaying
 * the popup at the top of the activity's root view. Icon, titles, content and two optional buttons
 * are filled from those stored values. The right button's text can be swapped for a loading text
 * and later restored through its view tag. Separate helpers build full-screen, non-focusable,
 * non-touchable window layout parameters from a window token and the screen size captured at
 * construction.
 */
package com.alibaba.lightapp.runtime.alarmclock;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.ActivityUtils;
import taurus.BasePopupWindow;
import taurus.IconDrawable;

public class TopRemindPopupWindow extends BasePopupWindow {
    private static final String TAG = "TopRemindPopupWindow";
    private ImageView mTvIcon;
    private TextView mTvSpaceTile;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvAction1;
    private TextView mTvAction2;
    private ProgressBar mLoading;

    private View mActionRegionView;

    private Activity mContext;
    private View mRootView;

    private String mLeftBtnName;
    private String mRightBtnName;
    private String mTitle;
    private String mSpaceTitle;
    private String mContent;
    private String mIconUrl;
    /**
     * Zero means no resource; the resource icon is drawn only when both this and mIconColorResId
     * are non-zero.
     */
    private int mIconResId = 0;
    private int mIconColorResId = 0;

    private int mScreenWidth;
    private int mScreenHeight;
    private View.OnClickListener mLeftBtnClickListener;
    private View.OnClickListener mRightBtnClickListener;

    private View mTvAction2Container;

    // 空的回调
    private PopupWindow.OnDismissListener mEmptyOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // 空
        }
    };

    /**
     * Screen size is read once here, so a later rotation changes neither the popup width nor the
     * guide layout size.
     */
    public TopRemindPopupWindow(Activity context) {
        this.mContext = context;
        mScreenWidth = ActivityUtils.getScreenWidth((Context) mContext);
        mScreenHeight = ActivityUtils.getScreenHeight((Context) mContext);
        initViews(this.mContext);
        setWidth(mScreenWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
    }

    /**
     * Returns null unless the activity has a window, a decor view and a root view, which show()
     * uses as the anchor; callers must check the result.
     */
    public static TopRemindPopupWindow of(final Activity activity) {
        return activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getRootView() != null ? new TopRemindPopupWindow(activity) : null;
    }

    public TopRemindPopupWindow setIcon(int iconResId, int iconColorResId) {
        this.mIconResId = iconResId;
        this.mIconColorResId = iconColorResId;
        return this;
    }

    /**
     * A non-empty URL takes precedence over any resource icon when the views are refreshed.
     */
    public TopRemindPopupWindow setIcon(String iconUrl) {
        this.mIconUrl = iconUrl;
        return this;
    }

    public TopRemindPopupWindow setSpaceTile(String spaceTile) {
        this.mSpaceTitle = spaceTile;
        return this;
    }

    public TopRemindPopupWindow setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public TopRemindPopupWindow setContent(String content) {
        this.mContent = content;
        return this;
    }

    public void show() {
        // Setter values reach the views only here, so changes made after show() appear on the next
        // call.
        refreshViews();
        // 显示弹窗
        try {
            // The popup is placed at the top-left of the activity root, full width and 15 dp down;
            // any failure while showing is traced and swallowed rather than thrown to the caller.
            showAtLocation(mContext.getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.LEFT,0, ActivityUtils.dipToPx(null, 15.0f));
        } catch (Throwable e) {
            RuntimeTrace.trace("fast_checkin",TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Produces full-screen, translucent sub-window parameters attached to the given token; a
     * sub-window type needs the parent window's token to be added.
     */
    private WindowManager.LayoutParams createGuideLayout(IBinder windowToken) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // 不获取焦点，不接收触摸事件
        layoutParams.flags = this.computeFlags(layoutParams.flags);
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.token = windowToken;
        // 如果设置了WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE，该选项无效
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        return layoutParams;
    }

    /**
     * 设置Flags: 不获取焦点, 不接收触摸
     */
    private int computeFlags(int curFlags) {
        // First clears every listed flag, then sets only not-focusable and not-touchable. Example:
        // an input with FLAG_SPLIT_TOUCH and FLAG_WATCH_OUTSIDE_TOUCH comes back with
        // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE plus any unlisted bits it already had.
        curFlags &= ~(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        curFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        return curFlags;
    }

    private void computeGuideLayout(WindowManager.LayoutParams layoutParams) {
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = mScreenWidth;
        layoutParams.height = mScreenHeight;
    }

    public TopRemindPopupWindow reset() {
        // Empty strings are used rather than null, so after reset refreshViews still shows the
        // content line with empty text, and the empty icon URL hands the icon back to the resource
        // branch. Buttons and the space title are left as they were.
        setTitle("");
        setContent("");
        setIcon("");
        // Replacing the listener with the empty one stops the previous dismiss callback from
        // running.
        setOnDismissListener(mEmptyOnDismissListener);
        dismissLoading();
        return this;
    }

    public TopRemindPopupWindow showLoading(String loading) {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(loading) && mTvAction2 != null) {
            // The original button text is saved in the tag only when it is non-empty, so call
            // dismissLoading before calling this again; a second call would save the loading text
            // as the backup.
            if (!TextUtils.isEmpty(mTvAction2.getText())) {
                mTvAction2.setTag(mTvAction2.getText());
            }
            mTvAction2.setText(loading);
        }
        return this;
    }

    public TopRemindPopupWindow dismissLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
        // Restores the saved text and clears the tag, so a second call leaves the text as it is.
        if (mTvAction2.getTag() instanceof CharSequence) {
            CharSequence bakContent = (CharSequence) mTvAction2.getTag();
            mTvAction2.setText(bakContent);
            mTvAction2.setTag(null);
        }
        return this;
    }

    /**
     * 初始化成员变量
     * @param context
     */
    protected void initViews(Context context){
        // Inflated with a null parent, so the layout's root params are not applied; the popup size
        // is set in the constructor instead.
        mRootView = LayoutInflater.from(context).inflate(R.layout.popup_window_top_remind, null);
        setContentView(mRootView);

        mTvIcon = (ImageView) mRootView.findViewById(R.id.tv_icon);
        mTvSpaceTile = (TextView) mRootView.findViewById(R.id.tv_space_title);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mRootView.findViewById(R.id.tv_content);
        mLoading = (ProgressBar) mRootView.findViewById(R.id.pb_loading);

        // 动作1
        mTvAction1 = (TextView) mRootView.findViewById(R.id.tv_action1);
        // 动作2
        mTvAction2 = (TextView) mRootView.findViewById(R.id.tv_action2);
        // The right button's click listener goes on this container, so the whole area around the
        // text responds.
        mTvAction2Container = mRootView.findViewById(R.id.ll_action2);

        // 动作区域
        mActionRegionView = mRootView.findViewById(R.id.ll_action_region);

    }
    public void refreshViews(){
        // 刷新icon
        if (TextUtils.isEmpty(mIconUrl)) {
            // With no URL and no complete resource pair, icon visibility is left as the layout
            // defines it.
            if (mIconColorResId != 0 && mIconResId != 0) {
                mTvIcon.setVisibility(View.VISIBLE);
                int textColor = mContext.getResources().getColor(mIconColorResId);
                IconDrawable iconDrawable = new IconDrawable(mContext.getResources().getString(mIconResId), textColor);
                iconDrawable.setSize(ActivityUtils.dipToPx(mContext, 43.0f));
                mTvIcon.setImageDrawable(iconDrawable);
            }
        } else {
            mTvIcon.setVisibility(View.VISIBLE);
            ((ImageMagician)Doraemon.getArtifact("IMAGE")).setImageDrawable(mTvIcon, mIconUrl, null);
        }

        // 空白区域根据输入
        if (this.mSpaceTitle != null) {
            // The space title is written only when it has been set.
            mTvSpaceTile.setText(mSpaceTitle);
        }

        // 标题
        if (this.mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        // 内容
        if (this.mContent != null) {
            // Any non-null content, even an empty one, makes the content line visible; only null
            // hides it.
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mContent);
        } else {
            mTvContent.setVisibility(View.GONE);
        }

        // 左按钮
        if (!TextUtils.isEmpty(mLeftBtnName)) {
            // The action region is made visible only here and in the right-button branch; when
            // neither button has a name, its visibility stays as inflated.
            mActionRegionView.setVisibility(View.VISIBLE);
            mTvAction1.setVisibility(View.VISIBLE);

            mTvAction1.setText(mLeftBtnName);
            mTvAction1.setOnClickListener(mLeftBtnClickListener);
        } else {
            mTvAction1.setVisibility(View.GONE);
        }

        // 右按钮
        if (!TextUtils.isEmpty(mRightBtnName)) {
            mActionRegionView.setVisibility(View.VISIBLE);
            mTvAction2Container.setVisibility(View.VISIBLE);
            mTvAction2.setVisibility(View.VISIBLE);

            mTvAction2.setText(mRightBtnName);
            mTvAction2Container.setOnClickListener(mRightBtnClickListener);
        } else {
            // Without a right button name the whole container is hidden, not only its text.
            mTvAction2Container.setVisibility(View.GONE);
        }
    }

    /**
     * The name and listener are applied on the next show(); an empty name hides the left button.
     */
    public TopRemindPopupWindow setLeftButton(String btnName, View.OnClickListener clickListener) {
        this.mLeftBtnName = btnName;
        this.mLeftBtnClickListener = clickListener;
        return this;
    }

    public TopRemindPopupWindow setRightButton(String btnName, View.OnClickListener clickListener) {
        this.mRightBtnName = btnName;
        this.mRightBtnClickListener = clickListener;
        return this;
    }
}
