/*
 * A floating-window panel that inflates a fixed layout, looks up its header, content, close-icon
 * and four button views once at construction, and then fills them from a FloatWindowBuilder passed
 * to showFloatWindowContent. That method stores the info in a shared field and sets the header
 * texts and icon. It attaches click handlers that read the stored info when clicked, appends
 * sub-item rows, and inflates the optional expand section. It then lays out the buttons and fires
 * the shown callback. setButtonContent reads the stored info without a null check, so it expects
 * showFloatWindowContent to have run first. Attach and detach callbacks keep a flag that callers
 * can poll through isViewDetached.
 */
package com.alibaba.android.dingtalkui.floatwindow.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.floatwindow.model.DtFloatWindowBtnStyle;
import com.alibaba.android.dingtalkui.floatwindow.model.DtFloatWindowContentStyle;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

import java.util.List;

import taurus.ResourceIds;
import taurus.StringResolver;
import taurus.ViewUtils;
import taurus.ButtonSizeConfig;
import taurus.DefaultButtonTheme;
import taurus.FloatWindowBuilder;
import taurus.FloatWindowButton;
import taurus.ExpandItemInfo;
import taurus.SubItemInfo;
import taurus.WhiteButtonTheme;

public class DtFloatWindowView extends FrameLayout {

    private TextView mTvBizTitle;

    private View mSplitView;

    private TextView mTvSubBizType;

    private TextView mTvTitle;

    private LinearLayout mContentLayout;

    /**
     * 气泡标题栏图标
     */
    private DtIconFontTextView mIconBiz;

    /**
     * 右上角关闭icon
     */
    private DtIconFontTextView mClose;

    /**
     * 按钮列表
     */
    private DtButton[] mBtnList;

    /**
     * 展开更多容器
     */
    private View mExpandContainerLayout;

    /**
     * 展开更多的指示icon
     */
    private DtIconFontTextView mExpandIndicator;

    /**
     * 展开更多的标题布局
     */
    private LinearLayout mExpandTitleViewContainer;

    /**
     * 展开更多的条目布局容器
     */
    private LinearLayout mExpandItemViewContainer;

    /**
     * Reassigned on every showFloatWindowContent call; the click listeners read this field at
     * click time, so they always act on the most recently shown info.
     */
    public FloatWindowBuilder mDtFloatWindowInfo;

    public Context mContext;

    private LinearLayout mExpandMoreView;

    /**
     * Starts false before the first attach because it is never set until onAttachedToWindow or
     * onDetachedFromWindow runs.
     */
    private boolean mIsViewDetached;

    public DtFloatWindowView(Context context) {
        this(context, null);
    }


    public DtFloatWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * All constructors end here, so the layout is inflated and the views are looked up no matter
     * how the view is created.
     */
    public DtFloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        int layout = ResourceIds.LayoutIds._ui_private_float_window_layout;
        // Passing this as the root attaches the layout's children directly to this FrameLayout,
        // which is why initViews can find them with findViewById right after.
        LayoutInflater.from(getContext()).inflate(layout, this);
        initViews();
    }

    private void initViews() {
        mTvBizTitle = (TextView)findViewById(ResourceIds.DialogHeaderIds.tv_biz_type);
        mSplitView = findViewById(ResourceIds.DialogHeaderIds.view_split);
        mTvSubBizType = (TextView)findViewById(ResourceIds.DialogHeaderIds.tv_sub_biz_type);
        mTvTitle = (TextView)findViewById(ResourceIds.DialogHeaderIds.tv_title);
        mContentLayout = (LinearLayout)findViewById(ResourceIds.DialogHeaderIds.layout_container);
        mIconBiz = (DtIconFontTextView)findViewById(ResourceIds.DialogHeaderIds.icon_biz);
        mClose = (DtIconFontTextView)findViewById(ResourceIds.DialogHeaderIds.icon_close);
        // The four fixed slots cap how many buttons can show, and setButtonContent divides the
        // available width by this array's length.
        mBtnList = new DtButton[] {
            (DtButton)findViewById(ResourceIds.DialogHeaderIds.dt_btn_first),
            (DtButton)findViewById(ResourceIds.DialogHeaderIds.dt_btn_second),
            (DtButton)findViewById(ResourceIds.DialogHeaderIds.dt_btn_third),
            (DtButton)findViewById(ResourceIds.DialogHeaderIds.dt_btn_fourth),
        };
    }

    /**
     * 展示浮窗
     *
     */
    public void showFloatWindowContent(final FloatWindowBuilder dtFloatWindowInfo) {
        // Views are not reset between calls: branches below mostly only switch views to VISIBLE or
        // set text when a value is present, so state from an earlier call can remain.
        mDtFloatWindowInfo = dtFloatWindowInfo;
        // 1、标题栏相关
        if (!TextUtils.isEmpty(mDtFloatWindowInfo.getBizTitle())) {
            mTvBizTitle.setText(mDtFloatWindowInfo.getBizTitle());
            if (mDtFloatWindowInfo.getTextColor() != null) {
                mTvBizTitle.setTextColor(mDtFloatWindowInfo.getTextColor());
            }
        }
        // The split line and the sub-type text appear together only when a sub-type exists;
        // otherwise they keep whatever visibility the layout or an earlier call gave them.
        if (!TextUtils.isEmpty(mDtFloatWindowInfo.getSubBizType())) {
            ViewUtils.setVisibility(mSplitView, View.VISIBLE);
            ViewUtils.setVisibility(mTvSubBizType, View.VISIBLE);
            mTvSubBizType.setText(mDtFloatWindowInfo.getSubBizType());

            if (mDtFloatWindowInfo.getTextColor() != null) {
                mTvSubBizType.setTextColor(mDtFloatWindowInfo.getTextColor());
            }
        }

        // 2、顶部Icon的相关设置
        if (mDtFloatWindowInfo.getBizIconRes() != null) {
            ViewUtils.setVisibility(mIconBiz, View.VISIBLE);
            mIconBiz.setText(mDtFloatWindowInfo.getBizIconRes());
        }
        // 设置颜色
        if (mDtFloatWindowInfo.getBizIconColor() != null) {
            mIconBiz.setTextColor(mDtFloatWindowInfo.getBizIconColor());
        }
        // 设置背景
        if (mDtFloatWindowInfo.getBizIconBackground() != null) {
            ViewUtils.setVisibility(mIconBiz, View.VISIBLE);
            mIconBiz.setBackgroundResource(mDtFloatWindowInfo.getBizIconBackground());
        }
        // 3、关闭Icon
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDtFloatWindowInfo.getCloseListener() != null) {
                    mDtFloatWindowInfo.getCloseListener().onClick(v);
                }
            }
        });
        // 4、设置Title的相关信息
        if (!TextUtils.isEmpty(mDtFloatWindowInfo.getTitle())) {
            ViewUtils.setVisibility(mTvTitle, View.VISIBLE);
            setTitle(mDtFloatWindowInfo.getTitle());
        } else {
            ViewUtils.setVisibility(mTvTitle, View.GONE);
        }

        // 5、自定义内容布局
        if (mDtFloatWindowInfo.getCustomContent() != null) {
            // Clearing first keeps repeated calls from stacking custom views; the sub-item rows
            // added next land below the custom content.
            mContentLayout.removeAllViews();
            mContentLayout.addView(mDtFloatWindowInfo.getCustomContent());
        }
        // 5、ItemView内容
        List<SubItemInfo> subItemViewList = mDtFloatWindowInfo.getSubItems();
        // Null entries in the list are skipped inside addSubItemView.
        if (subItemViewList != null) {
            for (int i = 0; i < subItemViewList.size(); i++) {
                addSubItemView(subItemViewList.get(i));
            }
        }
        // 6、填充展开布局内容
        fillExpandContent();

        // 7、设置按钮布局
        setButtonContent();

        // 8、设置根布局的点击监听事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDtFloatWindowInfo.getRootClickListener() != null) {
                    mDtFloatWindowInfo.getRootClickListener().onClick(v);
                }
            }
        });

        // 9、View展示完了之后的回调
        if (mDtFloatWindowInfo.getOnShownListener() != null) {
            mDtFloatWindowInfo.getOnShownListener().onShown(this);
        }

    }

    /**
     * 添加ItemView的条目
     *
     * @param subItemInfo 条目信息
     */
    public void addSubItemView(SubItemInfo subItemInfo) {
        if (subItemInfo == null) {
            return;
        }
        // Inflated without a parent, so the row's margins come only from layoutParams built below.
        final View view = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds._ui_private_float_window_notification_item_view, null);
        TextView mTvTag = (TextView)view.findViewById(ResourceIds.DialogHeaderIds.tv_tag);

        mTvTag.setVisibility(subItemInfo.showTag ? View.VISIBLE : View.GONE);

        // Stays 0 when the tag is hidden, giving the description the full row width.
        int maxItemTagWidth =  0;
        if (subItemInfo.showTag) {
            // 默认是最大宽度50dp
            maxItemTagWidth += StringResolver.resolveDimension(ResourceIds.DimenIds.dp50);
        }

        // 每个条目顶部留出12dp的间隙
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, StringResolver.resolveDimension(ResourceIds.DimenIds.dp12), 0, 0);
        final DtIconFontTextView icon = (DtIconFontTextView)view.findViewById(ResourceIds.DialogHeaderIds.icon);
        final TextView desc = (TextView)view.findViewById(ResourceIds.DialogHeaderIds.tv_content);
        // The strike-through only applies once an info has been stored, which is why this method
        // checks for null before reading the content style.
        if (mDtFloatWindowInfo != null
            && mDtFloatWindowInfo.getContentStyle() == DtFloatWindowContentStyle.CANCEL_STYLE) {
            desc.setPaintFlags(desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        icon.setText(subItemInfo.icon);
        desc.setText(subItemInfo.content);
        // For example, with a 1080 px screen and dp50 and dp16 resolving to 150 and 48 px, a
        // tagged row's text is capped at 1080 - 150 - 96 = 834 px.
        desc.setMaxWidth(calculateDescMaxWidth(maxItemTagWidth));
        // One line with an end ellipsis, so long content is cut off inside the max width instead
        // of wrapping.
        desc.setSingleLine(true);
        desc.setMaxLines(1);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        mContentLayout.addView(view, layoutParams);
    }

    /**
     * 计算文本的最大长度
     */
    protected int calculateDescMaxWidth(int maxItemTagWidth) {
        // 屏幕宽度减去标签宽度和左右两侧各16dp的边距
        return getScreenWidth() - maxItemTagWidth
            - StringResolver.resolveDimension(ResourceIds.DimenIds.dp16) * 2;
    }


    /**
     * 填充【展开更多】
     */
    private void fillExpandContent() {
        // 这里不存在标题或者条目，直接不展示【展开更多】
        if (TextUtils.isEmpty(mDtFloatWindowInfo.getExpandTitle())
            || mDtFloatWindowInfo.getExpandItems() == null) {
            // Both a title and a non-null item list are needed; an empty list still shows the
            // section with its title and no items.
            return;
        }

        // 1、设置标题的相关信息
        ViewStub  expandViewStub = (ViewStub)findViewById(ResourceIds.DialogHeaderIds.expand_container);
        // A ViewStub replaces itself with its inflated layout, so it can be inflated only once;
        // the cached container is reused on later calls.
        if (mExpandContainerLayout == null) {
            mExpandContainerLayout = expandViewStub.inflate();
        }
        TextView mTvExpandTitle = (TextView)mExpandContainerLayout.findViewById(ResourceIds.DialogHeaderIds.tv_expand_title);
        mTvExpandTitle.setText(mDtFloatWindowInfo.getExpandTitle());
        mExpandIndicator = (DtIconFontTextView)mExpandContainerLayout.findViewById(ResourceIds.DialogHeaderIds.expand_title_indicator);

        mExpandTitleViewContainer = (LinearLayout)mExpandContainerLayout.findViewById(ResourceIds.DialogHeaderIds.ll_expand_layout);

        // 排除最外层的标题布局，标题展开更多信息的容器
        final LinearLayout expandItemList = (LinearLayout)mExpandContainerLayout.findViewById(ResourceIds.DialogHeaderIds.ll_expand_item_view_list);
        mExpandItemViewContainer = (LinearLayout) mExpandContainerLayout.findViewById(ResourceIds.DialogHeaderIds.ll_expand_item_container);

        mExpandMoreView = (LinearLayout)mExpandContainerLayout.findViewById(ResourceIds.DialogHeaderIds.ll_expand_item_more);

        // 2、标题布局交互事件
        ViewUtils.setVisibility(mExpandTitleViewContainer, View.VISIBLE);
        // The listener is replaced on each call, and it toggles only the item list, leaving the
        // title row visible.
        mExpandTitleViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 如果消失的话，需要展示3条左右的内容
                boolean anim = expandItemList.getVisibility() == View.GONE;
                expandItemList.setVisibility(anim ? View.VISIBLE : View.GONE);

                mExpandIndicator.setText(anim
                    ? ResourceIds.StringIds.icon_XDS_uparrow : ResourceIds.StringIds.icon_XDS_downarrow);

                if (mDtFloatWindowInfo.getExpandTitleClickListener() != null) {
                    mDtFloatWindowInfo.getExpandTitleClickListener().onClick(v);
                }
            }
        });

        // 3、往展开布局中填充数据
        for (ExpandItemInfo itemInfo : mDtFloatWindowInfo.getExpandItems()) {
            addExpandItemView(itemInfo);
        }

        // 4、判断是否需要展示查看更多
        boolean moreView = mDtFloatWindowInfo.getExpandItems().size() > 3;
        if (moreView) {
            // 大于三个展示【查看更多】
            ViewUtils.setVisibility(mExpandMoreView, View.VISIBLE);
            mExpandMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDtFloatWindowInfo.getExpandMoreClickListener() != null) {
                        mDtFloatWindowInfo.getExpandMoreClickListener().onClick(v);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(mExpandMoreView, View.GONE);
        }
    }


    /**
     * 添加展开条目，最多展示3个
     *
     * @param itemInfo 条目信息
     */
    private void addExpandItemView(ExpandItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.getView() == null) {
            return;
        }
        if (mExpandItemViewContainer != null) {
            // The count includes children added by earlier calls because the container is never
            // cleared, so repeated shows never go past three rows.
            if (mExpandItemViewContainer.getChildCount() >= 3) {
                return;
            }
            mExpandItemViewContainer.addView(itemInfo.getView(), itemInfo.getLayoutParams());
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @return 宽度
     */
    private int getScreenWidth() {
        // Uses the application context's default display, so this is the full display width in
        // pixels, not this window's width; any failure reading it yields 0.
        WindowManager wm = (WindowManager) StringResolver.getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        try {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        } catch (Exception e) {
            return 0;
        }
        return outMetrics.widthPixels;
    }

    /**
     * 追加多个按钮
     */
    public void setButtonContent() {
        // 0、判断按钮布局是否可用
        if (mBtnList == null || mBtnList.length == 0) {
            return;
        }
        // 1、首先先将各个按钮消失
        for (DtButton button : mBtnList) {
            // Hiding every slot first means slots not filled below stay hidden even if an earlier
            // call showed more buttons.
            button.setVisibility(View.GONE);
        }

        List<FloatWindowButton> buttonInfoList = mDtFloatWindowInfo.getButtons();
        if (buttonInfoList == null) {
            return;
        }
        // 2、设置浮窗底部的按钮布局宽度
        int itemBtnWidth = (getScreenWidth()
            - mBtnList.length * StringResolver.resolveDimension(ResourceIds.DimenIds.dp8)
            - StringResolver.resolveDimension(ResourceIds.DimenIds.dp32)) / mBtnList.length;

        // 3、遍历按钮列表赋值
        for (int i = 0; i < buttonInfoList.size(); i++) {
            // Buttons beyond the fourth have no slot and are dropped.
            if (i >= mBtnList.length) {
                return;
            }
            DtButton dtButton = mBtnList[i];
            final FloatWindowButton buttonInfo = buttonInfoList.get(i);

            // 按钮属性为空的话不进行展示
            if (buttonInfo == null || TextUtils.isEmpty(buttonInfo.getText())) {
                continue;
            }

            dtButton.setVisibility(View.VISIBLE);
            // 设置浮窗小按钮最小宽度
            dtButton.setMinimumWidth(itemBtnWidth);
            // A new size config per button, applied before the text and theme are set.
            ButtonSizeConfig sizeConfig = new ButtonSizeConfig();
            dtButton.setSizeConfig(sizeConfig);

            dtButton.setText(buttonInfo.getText().toString());
            if (buttonInfo.getStyle() == DtFloatWindowBtnStyle.WHITE_BUTTON) {
                dtButton.setTheme(new WhiteButtonTheme());
            } else {
                dtButton.setTheme(new DefaultButtonTheme());
            }
            // Without a listener in the info, whatever listener the button already had is left in
            // place.
            if (buttonInfo.getClickListener() != null) {
                dtButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonInfo.getClickListener().onClick(v);
                    }
                });
            }
        }
    }


    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(Spannable title) {
        // An empty title is ignored and the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 获取标题View
     *
     * @return 标题View
     */
    public TextView getTitleView() {
        return mTvTitle;
    }


    /**
     * 设置业务标题
     *
     * @param title 业务标题
     */
    public void setBizTitle(String title) {
        // 业务Title不为空、且业务Title的View不为空
        if (!TextUtils.isEmpty(title) && mTvBizTitle != null) {
            mTvBizTitle.setText(title);
        }
    }

    /**
     * 设置自定义图标
     *
     * @param dr 资源
     */
    public void setCustomBizIcon(Drawable dr) {
        // The drawable becomes the icon's background and the icon is made visible; nothing happens
        // if the icon view was not found.
        if (mIconBiz != null) {
            ViewUtils.setVisibility(mIconBiz, View.VISIBLE);
            mIconBiz.setBackgroundDrawable(dr);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on each attach so the flag follows the current window state.
        mIsViewDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set after the superclass detaches, so callers holding this view can tell it is no longer
        // in a window.
        mIsViewDetached = true;
    }

    public boolean isViewDetached() {
        return mIsViewDetached;
    }
}
