/*
 * Builds and shows a check-in notification float window. The constructor inflates one content
 * layout and caches its views. setFloatInfo stores a BleCheckNotifyObject, and refreshViews
 * rebuilds a FloatWindowBuilder from it on every call. refreshViews fills in the icon, tag, title,
 * content and buttons in a fixed order, because the title layout depends on whether the icon is
 * visible. The close button, the default button action and the custom button actions all end in
 * UnifyBleCheckPopupWindowManager.cancelNotificationWindow. The stored notify object is the state
 * every helper reads; while it is null, every step does nothing.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.unify;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.floatwindow.model.DtFloatWindowBtnStyle;
import com.alibaba.android.dingtalkui.floatwindow.view.DtFloatWindowView;
import com.alibaba.android.dingtalkui.widget.tag.DtTagView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.BleCheckPopupWindowStatistic;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckNotifyObject;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;

import taurus.UrlUtils;
import taurus.AppContextHolder;
import taurus.IconDrawable;
import taurus.ActivityUtils;
import taurus.UtTracker;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.FloatWindowButton;
import taurus.FloatWindowBuilder;
import taurus.StringResolver;

/**
 * 展示蓝牙打卡icon与内容的界面
 *
 */

public class UnifyBleCheckNotifyPopupWindow extends DtFloatWindowView {

    private static final String TAG = "UnifyBleCheckNotifyPopupWindow";

    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView mIvIcon;
    private View mCustomContentView;
    private DtTagView mDtTagView;
    private BleCheckNotifyObject mBleCheckNotifyObject;
    /**
     * Set only in the constructor, so initTitle always budgets the title against the screen width
     * measured when the window was created.
     */
    private int mScreenWidth;

    //浮窗背景的padding
    private static final int BACKGROUND_PADDING_DP = 25;
    //icon与title container的padding
    private static final int ICON_TITLE_CONTAINER_PADDING_DP = 20;
    //icon的padding值
    private static final int ICON_PADDING_DP = 10;

    public UnifyBleCheckNotifyPopupWindow(Activity activity) {
        super(activity);
        // The screen width is read before initViews, although only initTitle uses it.
        mScreenWidth = ActivityUtils.getScreenWidth(activity);
        initViews(activity);
    }

    protected void initViews(Context context) {
        // The layout is inflated with no parent, and the same view instance is filled again and
        // handed to a new builder on every refreshViews.
        mCustomContentView = LayoutInflater.from(context).inflate(
                R.layout.unify_popup_window_checkin_notify_content_layout, null);
        mIvIcon = (ImageView) mCustomContentView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) mCustomContentView.findViewById(R.id.tv_title);
        mDtTagView = (DtTagView) mCustomContentView.findViewById(R.id.tag_result);
        mTvContent = (TextView) mCustomContentView.findViewById(R.id.tv_content);

    }

    /**
     * 设置浮窗展示的内容
     */
    public void setFloatInfo(BleCheckNotifyObject bleCheckNotifyObject) {
        this.mBleCheckNotifyObject = bleCheckNotifyObject;
        refreshViews();

    }

    /**
     * 刷新浮窗的内容视图
     */
    public void refreshViews() {
        if (mBleCheckNotifyObject == null) {
            return;
        }
        Logger3.log("Beacon", TAG, "[Beacon]: refreshViews");
        //浮窗的工厂类，负责创建浮窗
        FloatWindowBuilder builder = new FloatWindowBuilder();
        //icon
        builder.setIconResId(R.drawable.checkin_notify_icon);
        // The builder title comes from getSpaceTitle, while the title inside the custom content
        // comes from getTitle in initTitle.
        builder.setTitle(mBleCheckNotifyObject.getSpaceTitle());
        builder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDismissListener is a field initializer, so it is already assigned when this
                // click can happen; it records the click statistic and removes the window.
                mDismissListener.onClick(v);
                UtTracker.track("popwindow_quickattendance_close_click");
            }
        });

        // initIconView must run before initTitle, because initTitle measures the icon only when it
        // is not GONE. A remote icon changes visibility later in its callback, so initTitle sees
        // the visibility from before the load finishes.
        initIconView();
        initTagView();
        initTitle();
        initContent();
        initBottomButton(builder);

        // The content view is attached only after every helper has filled it in, so the window is
        // shown with the finished content.
        builder.setContentView(mCustomContentView);
        showFloatWindowContent(builder);
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        if (mBleCheckNotifyObject == null) {
            return;
        }

        if (!StringUtils2.isEmpty(mBleCheckNotifyObject.getContent())) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mBleCheckNotifyObject.getContent());
        } else {
            // INVISIBLE keeps the content line's space in the layout, whereas GONE would collapse
            // it.
            mTvContent.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 初始化Tag
     */
    private void initTagView() {
        if (mBleCheckNotifyObject == null) {
            return;
        }

        if (mDtTagView != null) {
            // A hidden tag is removed from the layout with GONE, but its text is still updated.
            mDtTagView.setVisibility(mBleCheckNotifyObject.isShowTag() ? View.VISIBLE : View.GONE);
            mDtTagView.setText(mBleCheckNotifyObject.getTagContent());
        }
    }

    private void initIconView() {
        if (mBleCheckNotifyObject == null) {
            return;
        }

        // An empty icon string selects a local drawable resource; otherwise the string is treated
        // as a remote image.
        if (TextUtils.isEmpty(mBleCheckNotifyObject.getIcon())) {
            // Both the drawable and the color resource ids are required. If either is 0, the icon
            // is hidden and the title and content gravity are reset to NO_GRAVITY.
            if (mBleCheckNotifyObject.getIconResId() == 0
                    || mBleCheckNotifyObject.getIconColorResId() == 0) {
                Logger3.log("Beacon", TAG, "[Beacon] iconResId is empty");
                mIvIcon.setVisibility(View.GONE);
                mTvTitle.setGravity(Gravity.NO_GRAVITY);
                mTvContent.setGravity(Gravity.NO_GRAVITY);
            } else {
                // The drawable is wrapped with the resolved color, and its corner radius is 36dp
                // converted to pixels.
                final int color = StringResolver.getColor(mBleCheckNotifyObject.getIconColorResId());
                IconDrawable iconDrawable = new IconDrawable(
                        StringResolver.getDrawable(mBleCheckNotifyObject.getIconResId()), color);
                mIvIcon.setVisibility(View.VISIBLE);
                iconDrawable.setCornerRadius((float) ActivityUtils
                        .dpToPx(AppContextHolder.getInstance().getContext(), 36.0F));
                mIvIcon.setImageDrawable(iconDrawable);
            }

        } else {

            String iconUrl = mBleCheckNotifyObject.getIcon();
            // A media-id URI is converted to an http URL. If the conversion throws, iconUrl keeps
            // the original string and is still passed to the loader.
            if (MediaIdManager.isMediaIdUri(mBleCheckNotifyObject.getIcon())) {
                try {
                    iconUrl = MediaIdManager.transferToHttpUrl(iconUrl);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }

            ImageMagician imageMagician = (ImageMagician) Doraemon
                    .getArtifact("IMAGE");
            try {
                if (!UrlUtils.isEmpty(iconUrl)) {
                    // The load is asynchronous, so the icon's visibility and image are set in the
                    // callback after refreshViews has already returned.
                    imageMagician.loadImageDrawable(iconUrl, 8, false, new HashMap<>(),
                            new HashMap<>(), new ImageMagician.DrawableLoadCallback() {
                                @Override
                                public void onSuccess(Drawable drawable) {
                                    mIvIcon.setVisibility(View.VISIBLE);
                                    mIvIcon.setImageDrawable(drawable);

                                }

                                @Override
                                public void onException(String s, String s1) {
                                    mIvIcon.setVisibility(View.GONE);
                                    Logger3.log("Beacon", TAG, "[Beacon] iconUrl is empty");
                                }
                            });
                } else {
                    mIvIcon.setVisibility(View.GONE);
                    Logger3.log("Beacon", TAG, "[Beacon] iconUrl is empty");
                }

            } catch (Exception ex) {
                // Any exception raised while starting the load hides the icon instead of
                // propagating out of refreshViews.
                mIvIcon.setVisibility(View.GONE);
                Logger3.log("Beacon", TAG,
                        "[Beacon] [Window] ImageMagician exception:" + CommonUtils.getStackMsg(ex));
            }

        }

    }

    private void initTitle() {
        if (mBleCheckNotifyObject == null) {
            return;
        }

        // When the title is null, mTvTitle keeps whatever text it had from an earlier refresh.
        if (mBleCheckNotifyObject.getTitle() != null) {
            int w = 0;
            if (mIvIcon.getVisibility() != View.GONE) {
                // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the icon's
                // natural width.
                mIvIcon.measure(0, 0);
                w = mIvIcon.getMeasuredWidth();
            }
            final int iconTitleSpaceContainerDp = ActivityUtils.dpToPx(AppContextHolder.getInstance().getContext(), 55.0F);
            // For example, a 1080px screen, a 120px icon and 55dp at density 3 (165px) leave 1080
            // - 120 - 165 = 795px for the title.
            final int alowTitleWidth = mScreenWidth - w - iconTitleSpaceContainerDp;
            // A title wider than the allowed width limits the content to one line; otherwise the
            // content can wrap without limit.
            if (mTvTitle.getPaint().measureText(mBleCheckNotifyObject.getTitle()) > alowTitleWidth) {
                // 超过长度
                mTvContent.setMaxLines(1);
            } else {
                mTvContent.setMaxLines(Integer.MAX_VALUE);
            }

            mTvTitle.setText(mBleCheckNotifyObject.getTitle());
        }
    }

    /**
     * 初始化按钮
     */
    private void initBottomButton(FloatWindowBuilder builder) {

        if (builder == null || mBleCheckNotifyObject == null) {
            return;
        }
        String leftTitle = mBleCheckNotifyObject.getLeftButton();
        String rightTitle = mBleCheckNotifyObject.getRightButton();
        FloatWindowButton btnLeft = null;
        FloatWindowButton btnRight = null;
        // A button is created only when its title is non-empty, so zero, one or two buttons can be
        // added.
        if (!StringUtils2.isEmpty(leftTitle)) {
            btnLeft = new FloatWindowButton();
            btnLeft.setText(new SpannableString(leftTitle));
            if (mBleCheckNotifyObject.getLeftClickListener() == null) {
                // With no custom listener, the button falls back to mDismissListener, which
                // commits the click statistic and removes the window.
                btnLeft.setClickListener(mDismissListener);
            } else {
                btnLeft.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The field is read at click time, so the button acts on whichever object
                        // setFloatInfo stored most recently. The custom path runs the caller's
                        // listener, then removes the window, then tracks the click.
                        if (mBleCheckNotifyObject != null) {
                            mBleCheckNotifyObject.getLeftClickListener().onClick(view);
                            UnifyBleCheckPopupWindowManager.cancelNotificationWindow(mBleCheckNotifyObject);
                            UtTracker.track("popwindow_quickattendance_left_button_click");
                        }
                    }
                });
            }
            btnLeft.setStyle(DtFloatWindowBtnStyle.WHITE_BUTTON);
        }
        if (!StringUtils2.isEmpty(rightTitle)) {
            btnRight = new FloatWindowButton();
            btnRight.setText(new SpannableString(rightTitle));
            if (mBleCheckNotifyObject.getRightClickListener() == null) {
                btnRight.setClickListener(mDismissListener);
            } else {
                btnRight.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mBleCheckNotifyObject != null) {
                            mBleCheckNotifyObject.getRightClickListener().onClick(view);
                            UnifyBleCheckPopupWindowManager.cancelNotificationWindow(mBleCheckNotifyObject);
                            UtTracker.track("popwindow_quickattendance_right_button_click");
                        }
                    }
                });
            }
            btnRight.setStyle(DtFloatWindowBtnStyle.BLUE_BUTTON);
        }
        // The left button is always added before the right one, which fixes their order in the
        // builder.
        if (btnLeft != null) {
            builder.addButton(btnLeft);
        }
        if (btnRight != null) {
            builder.addButton(btnRight);
        }
    }

    private View.OnClickListener mDismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mBleCheckNotifyObject != null) {
                // The statistic is committed only when an extension map exists; its "checkWay" and
                // "windowType" entries may be null. Removal happens either way.
                Map<String, String> extension = mBleCheckNotifyObject.getExtension();
                if (extension != null) {
                    BleCheckPopupWindowStatistic.commitClickAnotherTime(
                            extension.get("checkWay"),
                            extension.get("windowType"));
                }
                UnifyBleCheckPopupWindowManager.cancelNotificationWindow(mBleCheckNotifyObject);

            }
        }
    };


}
