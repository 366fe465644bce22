/*
 * Shows a selectable location range (title, formatted action tip, tips text and an optional link)
 * and lets the user choose a range from a bottom sheet. refreshView fills the view from
 * AttendMapParams and stores the range list. The first tap on the selector builds the sheet from
 * that list and shows it. Choosing an item notifies OnRangeChangeListener with the range and
 * reformats the action tip. The view hides itself whenever the params are incomplete or the
 * hosting activity is not alive.
 */
package com.alibaba.lightapp.runtime.location.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.AttendMapParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ActionSheetItemClickHandler;
import taurus.ActivityUtils;
import taurus.CollectionUtils2;
import taurus.StringResolver;
import taurus.Tracker2;

public class LocationRangeSelectorView extends RelativeLayout {
    /**
     * Receives the chosen range, which is the integer stored as the sheet item's id.
     */
    public static interface OnRangeChangeListener {
        public void onRangeChange(int range);
    }

    public LocationRangeSelectorView(Context context) {
        this(context, null);
    }

    public LocationRangeSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated and listeners attached before mActivity is set. mActivity stays null when
     * the context is not a FragmentActivity.
     */
    public LocationRangeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity)context;
        }
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.location_range_selector_view, this, true);
        mRlRangeSelector = (RelativeLayout) findViewById(R.id.rl_range_selector);
        mTvTitle = (TextView) findViewById(R.id.tv_selector_title);
        mTvActionTips = (TextView) findViewById(R.id.tv_action_tips);
        mllRangeTips = (LinearLayout) findViewById(R.id.ll_selector_tips);
        mTvTips = (TextView) findViewById(R.id.tv_selector_tips);
        mTvLink = (TextView) findViewById(R.id.tv_selector_link);
    }

    private void initListener() {
        // The sheet is built on the first tap and reused afterwards; showSheetDialog only shows it
        // if it is not already showing.
        mRlRangeSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initSheetDialog();
                showSheetDialog();
            }
        });
        mTvLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL at tap time hides the link instead of navigating.
                if (TextUtils.isEmpty(mLinkUrl)) {
                    mTvLink.setVisibility(GONE);
                    return;
                }
                // linkToH5 chooses between opening the URL in the web view and handing it to the
                // navigator.
                if (mLinkToH5) {
                    WebViewInterface.getInterfaceImpl().nav2WebView(mActivity, mLinkUrl, null);
                } else {
                    Tracker2.from(mActivity).to(mLinkUrl);
                }
            }
        });
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.mOnRangeChangeListener = listener;
    }

    /**
     * 刷新控件视图
     * */
    public void refreshView(AttendMapParams params) {
        // Any missing title, a non-positive default range, an empty range list or a dead activity
        // hides the whole view. No text is changed in that case.
        if (params == null
            || TextUtils.isEmpty(params.rangeTitle)
            || params.defaultRange <= 0
            || CollectionUtils2.isEmpty(params.ranges)
            || !ActivityUtils.isActivityAlive(mActivity)) {
            setVisibility(GONE);
            return;
        }

        // 有可能会传 null 元素，这里先删除
        params.ranges.removeAll(Collections.singleton(null));
        // 传入空值，则隐藏控件
        if (CollectionUtils2.isEmpty(params.ranges)) {
            setVisibility(GONE);
            return;
        }

        // 正常情况才显示该控件
        setVisibility(VISIBLE);
        refreshTitle(params);
        refreshTips(params);

        // The same list object as params.ranges is kept and later read by initSheetDialog.
        mRanges = params.ranges;
    }

    /**
     * 刷新标题和下方的提示语
     * */
    private void refreshTitle(AttendMapParams params) {
        mTvTitle.setText(params.rangeTitle);
        if (TextUtils.isEmpty(params.actionTipsTemplate)) {
            mTvActionTips.setVisibility(GONE);
        } else {
            mActionTipsTemplate = params.actionTipsTemplate;
            mTvActionTips.setVisibility(VISIBLE);
            // The default range fills the template first. For example, a template "%d m" with
            // defaultRange 500 shows "500 m".
            refreshActionTips(params.defaultRange);
        }
    }

    /**
     * 刷新底部小贴士文案
     * */
    private void refreshTips(AttendMapParams params) {
        if (TextUtils.isEmpty(params.rangeTips)) {
            mllRangeTips.setVisibility(GONE);
            return;
        }

        mllRangeTips.setVisibility(VISIBLE);
        mTvTips.setText(params.rangeTips);

        // The link shows its text only when both a title and a URL are present. Otherwise it is
        // hidden and the stored URL stays as it was.
        if (TextUtils.isEmpty(params.rangeTipsLinkTitle) || TextUtils.isEmpty(params.rangeTipsLink)) {
            mTvLink.setVisibility(GONE);
            return;
        }

        mTvLink.setVisibility(VISIBLE);
        mTvLink.setText(params.rangeTipsLinkTitle);
        mLinkToH5 = params.linkToH5;
        mLinkUrl = params.rangeTipsLink;
    }

    /**
     * 刷新下方的提示语
     * */
    private void refreshActionTips(int range) {
        if (TextUtils.isEmpty(mActionTipsTemplate)) {
            return;
        }
        try {
            // range is formatted as an int. A template whose specifiers don't fit throws; the
            // catch hides the tip and clears the template, so later selections return early in the
            // check above.
            mTvActionTips.setText(String.format(mActionTipsTemplate, range));
        } catch (Exception ex) {
            mTvActionTips.setVisibility(GONE);
            mActionTipsTemplate = null;
        }
    }

    private void initSheetDialog() {
        // Built only once and only when ranges exist. A later refreshView with different ranges
        // does not change the items of a sheet already built.
        if (mRangeSheetDialog == null && !CollectionUtils2.isEmpty(mRanges)) {
            final List<DtActionSheetItemBuilder> itemBuilders = new ArrayList<DtActionSheetItemBuilder>();
            for (Integer integer : mRanges) {
                if (integer == null) {
                    continue;
                }
                // Each label is the number followed by the meter string, and setItemId keeps the
                // raw value so the click handler can read the range back.
                String content = CommonUtils.getAppendString(integer, StringResolver.getString(R.string.dt_meter));
                itemBuilders.add(
                    new DtActionSheetItemBuilder(mActivity)
                        .setClickHandler(new ActionSheetItemClickHandler())
                        .setText(content)
                        .setItemId((long) integer.intValue())
                        .setDismissOnClick(true)
                );
            }
            mRangeSheetDialog = new DtBottomSheetDialogFragment.Builder(
                mActivity,
                mActivity.getSupportFragmentManager()
            );
            mRangeSheetDialog.setItems(
                itemBuilders,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes itemBuilders, the same list the sheet was given.
                        // Out-of-range positions are ignored.
                        if (which >= itemBuilders.size()) {
                            return;
                        }
                        DtActionSheetItemBuilder doraemonActionSheetItemBuilder = itemBuilders.get(which);
                        // Item ids were set from int values, so casting back to int gives the
                        // original range, for example 300 from id 300L.
                        int range = (int)doraemonActionSheetItemBuilder.getItemId();

                        if (mOnRangeChangeListener != null) {
                            mOnRangeChangeListener.onRangeChange(range);
                        }

                        // The action tip is updated after the listener so the text follows the
                        // newly chosen range.
                        refreshActionTips(range);
                    }
                });
        }
    }

    private void showSheetDialog() {
        // Showing the sheet is skipped when the activity is no longer valid.
        if (!ActivityUtils.isActivityValid(mActivity)) {
            return;
        }

        if (mRangeSheetDialog != null && !mRangeSheetDialog.isShowing()) {
            mRangeSheetDialog.show();
        }
    }

    //整体RelativeLayout，包括 标题+文案+tips(链接、文案)
    private RelativeLayout mRlRangeSelector;
    //标题
    private TextView mTvTitle;
    //标题右下角描述 可能有，也可能没有
    private TextView mTvActionTips;
    //顶部tips
    private LinearLayout mllRangeTips;
    private TextView mTvTips;
    private TextView mTvLink;

    private OnRangeChangeListener mOnRangeChangeListener;

    /**
     * Null until the first tap with a non-empty range list; after that it holds the built sheet.
     */
    private DtBottomSheetDialogFragment.Builder mRangeSheetDialog;
    private FragmentActivity mActivity;

    /**
     * Set by refreshView and read when the sheet is first built.
     */
    private List<Integer> mRanges;

    /**
     * Null when no template was given or after a formatting failure. refreshActionTips does
     * nothing while it is empty.
     */
    private String mActionTipsTemplate;

    /**
     * Read on link tap to pick web view or navigator; refreshTips updates it only when a complete
     * link is supplied.
     */
    private boolean mLinkToH5;

    /**
     * An empty value makes a link tap hide the link instead of navigating.
     */
    private String mLinkUrl;
}
