/*
 * Builds and drives a home-screen navigation bar: it inflates a toolbar with a title, a subtitle,
 * two option-menu slots and a "more" button, and exposes them through an anonymous listener that
 * HomeNavigationModel calls to change what is shown. Clicks flow the other way. The option slots
 * and the more button read view tags to choose between an action sheet, right-button callbacks and
 * generic menu events, and title taps become title-click events. Events go to the H5 listener when
 * one is set and to the mini-app dispatcher when a page is set, so setH5Page and setH5Listener
 * govern which channels fire.
 */
package com.alibaba.lightapp.runtime.home.navbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.bubble.DtAdsViewLayout;
import com.alibaba.android.dingtalkui.bubble.DtRedView;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.Component.DelegateModel;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IWebViewNavBar;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation.ItemModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.view.DropListItem;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.alibaba.lightapp.runtime.view.PopupDropListManager;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulacore.core.H5SessionImpl;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.MainHandler;
import taurus.ActivityUtils;
import taurus.StringUtils2;
import taurus.IconDrawable;
import taurus.IoUtils;
import taurus.DisplayUtils;
import taurus.StringResolver;

/**
 * Serves two roles. As an INuvaContext it hands its HomeNavigationModel to callers asking for
 * NavigationModel, and as an IWebViewNavBar it exposes the toolbar view, the title and the theme
 * color.
 */
public class HomeWebViewNavBar implements INuvaContext, IWebViewNavBar {

    private Activity mActivity;
    private H5Page mH5Page;
    private HomeNavigationModel mNavigationModel;
    private View mActionBarLayout;
    private LinearLayout mTitleRightIconContainer;
    private View mTitleTextContainerView;
    private GestureDetectorTextView mTitleTextView;
    private View mSubTitleContentView;
    private TextView mSubTitleTextView;
    private IconFontTextView mSubTitleRightIconView;
    private String mSubTitleIcon;
    /**
     * Both option arrays have exactly two slots, filled in initView from option_menu1/2 and their
     * layouts; every index check in this class rejects values of 2 or more.
     */
    private DtAdsViewLayout[] mOptionMenus = new DtAdsViewLayout[2];
    private RelativeLayout[] mOptionMenuLayouts = new RelativeLayout[2];
    private TextView mMoreTextView;
    private ImageView mMoreImageView;
    private RelativeLayout mMoreViewGroup;
    private View mRedDotBesideTitle;
    private DtAdsViewLayout mMoreMenuRedView;
    /**
     * Color resource used only when a new text option menu is created; setOptionMenuTextColor and
     * setThemeColor recolor existing text views without changing this default.
     */
    private int mOptionMenuTextColorRes = R.color.ui_common_theme_icon_bg_v2;

    /**
     * Receives H5 events and right-button callbacks; while it is null, H5 dispatch is skipped and
     * the "-4" button does nothing.
     */
    private NavBarListener mH5Listener;

    /**
     * Order matters: initView runs before the model is created, so listener calls made there must
     * not touch mNavigationModel. The listener field is already set because field initializers run
     * before the constructor body.
     */
    public HomeWebViewNavBar(Activity activity) {
        mActivity = activity;
        initView(activity);
        mNavigationModel = new HomeNavigationModel(mActivity, mHomeWebViewNavBarListener);
    }

    private void initView(Activity activity) {
        // Inflated with no parent, so the caller attaches it through getNavBarView.
        mActionBarLayout = View.inflate(activity, R.layout.home_toolbar_layout, null);
        mTitleTextContainerView = mActionBarLayout.findViewById(R.id.title_container);
        mTitleTextView = (GestureDetectorTextView) mActionBarLayout.findViewById(R.id.title);
        mTitleTextView.setText("");
        // This direct title handler is replaced at the end of initView by
        // resetTitleClickEvent(true), which routes taps through dispatchTitleClick instead.
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
        mTitleRightIconContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.title_right_icon_container);
        mRedDotBesideTitle = mActionBarLayout.findViewById(R.id.remind_beside_title);
        mSubTitleContentView = mActionBarLayout.findViewById(R.id.sub_title_view);
        mSubTitleTextView = (TextView) mActionBarLayout.findViewById(R.id.sub_title);
        mSubTitleRightIconView = (IconFontTextView) mActionBarLayout.findViewById(R.id.sub_title_right_icon);
        mOptionMenuLayouts[0] = (RelativeLayout)mActionBarLayout.findViewById(R.id.option_menu_layout1);
        mOptionMenuLayouts[1] = (RelativeLayout)mActionBarLayout.findViewById(R.id.option_menu_layout2);
        mOptionMenus[0] = (DtAdsViewLayout) mActionBarLayout.findViewById(R.id.option_menu1);
        mOptionMenus[1] = (DtAdsViewLayout) mActionBarLayout.findViewById(R.id.option_menu2);
        // Red badges start hidden for both slots and for the more button; they appear only through
        // setOptionMenuRedView.
        mHomeWebViewNavBarListener.hideOptionMenuRedView(0);
        mHomeWebViewNavBarListener.hideOptionMenuRedView(1);
        // Both slots share onItemSelected, which decides the action from tags set on the clicked
        // layout through setOptionMenuTag.
        for (int i=0;i<2;i++) {
            mOptionMenuLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelected(view);
                }
            });
        }
        mMoreViewGroup = (RelativeLayout)mActionBarLayout.findViewById(R.id.more_layout);
        mMoreImageView = (ImageView)mActionBarLayout.findViewById(R.id.more_icon);
        mMoreTextView = (TextView)mActionBarLayout.findViewById(R.id.more_text);
        mMoreViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(v);
            }
        });
        mMoreMenuRedView = (DtAdsViewLayout) mActionBarLayout.findViewById(R.id.more_menu_ads);
        mHomeWebViewNavBarListener.hideMoreMenuRedView();
        // Also attaches a handler to the whole toolbar, so a tap anywhere on it counts as a title
        // click.
        mHomeWebViewNavBarListener.resetTitleClickEvent(true);
    }

    /**
     * Applies model-driven changes to the views; the model receives this object in the constructor
     * and calls it to change titles, menus and badges.
     */
    private HomeWebViewNavBarListener mHomeWebViewNavBarListener = new HomeWebViewNavBarListener() {

        @Override
        public void setTitle(String title) {
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }

        @Override
        public void updateSubTitle(String subTitle, String icon, boolean showIcon) {
            // A null or empty subtitle hides the whole subtitle row and leaves the stored icon as
            // it was.
            if (TextUtils.isEmpty(subTitle)) {
                mSubTitleContentView.setVisibility(View.GONE);
                return;
            }
            mSubTitleContentView.setVisibility(View.VISIBLE);
            mSubTitleTextView.setText(subTitle);
            if (showIcon && !TextUtils.isEmpty(icon)) {
                // The icon is remembered only while shown, so showTitleDropList rotates it only
                // when the subtitle actually displays one.
                mSubTitleIcon = icon;
                mSubTitleRightIconView.setText(icon);
                mSubTitleRightIconView.setVisibility(View.VISIBLE);
            } else {
                mSubTitleIcon = null;
                mSubTitleRightIconView.setText("");
                mSubTitleRightIconView.setVisibility(View.GONE);
            }
        }

        @Override
        public void updateTitleRightIcon(boolean showIcon, int iconDrawableId, String iconMark, List<String> iconUrlList) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRedDotBesideTitle.getLayoutParams();
            // Icon sources are tried in order: the URL list, then a text mark drawn as a 16dp
            // drawable, then a resource id mapped through NavBarUtils. Only the first available
            // source is applied.
            if (showIcon) {
                // With an icon, the red dot gets a 2dp right margin. Without one, a -4dp margin
                // (about -12px at density 3) pulls it toward the title text.
                int marginStart = ActivityUtils.dpToPx(mActivity, 2.0f);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, marginStart, layoutParams.bottomMargin);
                if(iconUrlList != null && iconUrlList.size() > 0) {
                    mTitleRightIconContainer.setVisibility(View.VISIBLE);
                    setTitleRightIconByUrlList(iconUrlList);
                } else if(!TextUtils.isEmpty(iconMark)) {
                    mTitleTextView.setCompoundDrawablePadding(ActivityUtils.dpToPx(mActivity, 5.0f));
                    IconDrawable textDrawable = new IconDrawable(iconMark, StringResolver.getColor(R.color.ui_common_level1_base_color));
                    int wh = ActivityUtils.dpToPx(mActivity, 16.0f);
                    textDrawable.setWidth(wh);
                    textDrawable.setHeight(wh);
                    mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, textDrawable, null);
                } else {
                    // NavBarUtils may map the id to another resource; a result of zero or less
                    // leaves the current compound drawables untouched.
                    iconDrawableId = NavBarUtils.getTitleRightIconResId(iconDrawableId);
                    if(iconDrawableId > 0) {
                        mTitleTextView.setCompoundDrawablePadding(ActivityUtils.dpToPx(mActivity, 5.0f));
                        Drawable rightdrawable = mActivity.getResources().getDrawable(iconDrawableId);
                        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightdrawable, null);
                    }
                }
            } else {
                // Hiding clears all compound drawables and the URL icon container together,
                // whichever source set them.
                mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                mTitleRightIconContainer.setVisibility(View.GONE);
                int marginStart = ActivityUtils.dpToPx(mActivity, -4.0f);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, marginStart, layoutParams.bottomMargin);
            }
            mRedDotBesideTitle.setLayoutParams(layoutParams);
        }

        @Override
        public void setActionBarVisibilty(boolean visible) {
            if (mActionBarLayout != null) {
                mActionBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setOptionMenuText(int index, String text) {
            // Indexes of 2 and above are ignored.
            if (index >= 2) {
                return;
            }
            // A fresh TextView replaces whatever content the slot had, whether icon or text.
            TextView textView = new TextView(mActivity);
            textView.setText(text);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(mActivity, 24.0f)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            textView.setTextColor(ContextCompat.getColor(mActivity, mOptionMenuTextColorRes));
            mOptionMenus[index].setContentView(textView);

            // Measuring with no constraint gives the text's natural width, and the slot layout
            // becomes that width plus 14dp. For example, a 60px label at density 3 gives 60 + 42 =
            // 102px.
            int spec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(spec, spec);
            int width = textView.getMeasuredWidth();
            ViewGroup.LayoutParams layoutParams = mOptionMenuLayouts[index].getLayoutParams();
            if(layoutParams != null) {
                layoutParams.width = width + DisplayUtils.dpToPx(mActivity, 14.0f);
            }
        }

        @Override
        public void setOptionMenuIcon(int index, final String iconUrl) {
            if (index >= 2) {
                return;
            }
            // An empty URL leaves the slot's previous content in place.
            if (TextUtils.isEmpty(iconUrl)) {
                return;
            }
            final ImageView imageView = new ImageView(mActivity);
            imageView.setColorFilter(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(mActivity, 24.0f), DisplayUtils.dpToPx(mActivity, 24.0f)));
            String url = iconUrl;
            // URLs starting with "http" (which covers https) go straight to the image loader.
            // Anything else is treated as relative to the page and needs mH5Page; without it the
            // slot shows an empty image view.
            if (iconUrl.startsWith("http")) {
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(imageView, iconUrl, null, 0, false, false, null);
            } else if (mH5Page != null) {
                // Relative paths are joined onto the page's onlineHost unless they already start
                // with it. For host "h/app/" and icon "/img/a.png", both slashes are trimmed and
                // the result is "h/app/img/a.png". An empty host leaves the URL as given.
                String onlineHost = H5Utils.getString(mH5Page.getParams(), "onlineHost");
                if (!TextUtils.isEmpty(onlineHost) && !iconUrl.startsWith(onlineHost)) {
                    if(onlineHost.endsWith("/")) {
                        onlineHost = onlineHost.substring(0, onlineHost.length() - 1);
                    }
                    if(iconUrl.startsWith("/")) {
                        url = iconUrl.substring(1);
                    }
                    url = StringUtils2.join(new String[]{onlineHost, "/", url});
                }

                // Pages of the Page type load through NavBarUtils; others fetch through the
                // session's web content provider, and a null session or provider loads nothing.
                if(mH5Page instanceof Page) {
                    NavBarUtils.loadOptionIcon((Page) mH5Page, imageView, url);
                } else {
                    H5SessionImpl session = (H5SessionImpl)mH5Page.getSession();
                    if (session != null) {
                        H5ContentProvider provider = session.getWebProvider();
                        if (provider != null) {
                            provider.getContent(url, new H5ContentProvider.ResponseListen() {
                                public void onGetResponse(WebResourceResponse resp) {
                                    // Decoding runs inside the provider callback, and the view
                                    // update is posted to the main handler because views must be
                                    // touched on the UI thread.
                                    InputStream iconInputStream = resp.getData();
                                    final Bitmap bitmap = BitmapFactory.decodeStream(iconInputStream);
                                    IoUtils.closeQuietly(iconInputStream);
                                    MainHandler.getHandler().post(new Runnable() {
                                        public void run() {
                                            // A stream that fails to decode yields null and leaves
                                            // the image view blank.
                                            if (bitmap == null) {
                                                return;
                                            }
                                            if(imageView == null) {
                                                return;
                                            }
                                            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                        }
                                    });
                                }
                            });
                        }
                    }

                }
            }
            // Icon slots get a fixed 38dp width around the 24dp image.
            mOptionMenus[index].setContentView(imageView);
            ViewGroup.LayoutParams layoutParams = mOptionMenuLayouts[index].getLayoutParams();
            if(layoutParams != null) {
                layoutParams.width = DisplayUtils.dpToPx(mActivity, 38.0f);
            }
        }

        @Override
        public void setOptionMenuIcon(int index, int drawableId) {
            if (index >= 2) {
                return;
            }
            // Zero or negative resource ids are ignored, leaving the previous content.
            if(drawableId<=0) {
                return;
            }
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(drawableId);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(mActivity, 24.0f), DisplayUtils.dpToPx(mActivity, 24.0f)));
            mOptionMenus[index].setContentView(imageView);
            ViewGroup.LayoutParams layoutParams = mOptionMenuLayouts[index].getLayoutParams();
            if(layoutParams != null) {
                layoutParams.width = DisplayUtils.dpToPx(mActivity, 38.0f);
            }
        }

        // Content precedence is URL, then drawable id, then text. An item with none of these, or a
        // null item, hides the slot.
        public void updateOptionMenu(int index, ItemModel menuItem) {
            if (menuItem != null) {
                if (!TextUtils.isEmpty(menuItem.getUrl())) {
                    setOptionMenuVisibility(index, View.VISIBLE);
                    setOptionMenuIcon(index, menuItem.getUrl());
                } else if (menuItem.getDrawableId() > 0) {
                    setOptionMenuVisibility(index, View.VISIBLE);
                    setOptionMenuIcon(index, menuItem.getDrawableId());
                } else if (!TextUtils.isEmpty(menuItem.getText())) {
                    setOptionMenuVisibility(index, View.VISIBLE);
                    setOptionMenuText(index, menuItem.getText());
                } else {
                    setOptionMenuVisibility(index, View.GONE);
                }
            } else {
                setOptionMenuVisibility(index, View.GONE);
            }
        }

        @Override
        public void setOptionMenuTextColor(int color) {
            // Only slots currently holding text are recolored; icon slots are skipped.
            for (int i = 0; i < 2; i++) {
                View contentView = mOptionMenus[i].getContentView();
                if (contentView instanceof TextView) {
                    ((TextView) contentView).setTextColor(color);
                }
            }
        }

        @Override
        public void setOptionMenuBackgroundResource(int resId) {
            for (int i = 0; i < 2; i++) {
                // Resolves the resource through getDrawable, which picks the context according to
                // a gray-release flag.
                mOptionMenus[i].setBackgroundDrawable(getDrawable(mActivity, resId));
            }
        }

        @Override
        public void setOptionMenuBackground(Drawable drawable) {
            // The same drawable object is set on both slots; setBackground exists from API 16, and
            // older versions use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                for (int i = 0; i < 2; i++) {
                    mOptionMenus[i].setBackground(drawable);
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    mOptionMenus[i].setBackgroundDrawable(drawable);
                }
            }
        }

        @Override
        public void hideOptionMenuRedView(int index) {
            if(index >= 2) {
                return;
            }
            // If the slot has no red view, nothing happens.
            DtRedView redView = mOptionMenus[index].getRedView();
            if (redView == null) {
                return;
            }
            redView.setVisibility(View.GONE);
        }

        @Override
        public void setOptionMenuVisibility(int visibility) {
            for (int i = 0; i < 2; i++) {
                setOptionMenuVisibility(i, visibility);
            }
        }

        @Override
        public void setOptionMenuVisibility(int index, int visibility) {
            if (index >= 2) {
                return;
            }
            mOptionMenuLayouts[index].setVisibility(visibility);
        }

        @Override
        public void setOptionMenuRedView(int index, int redType, String num) {
            if (index >= 2) {
                return;
            }
            DtRedView redView = mOptionMenus[index].getRedView();
            if (redView == null) {
                return;
            }
            // Shows the badge with the given type and text, such as a count string;
            // hideOptionMenuRedView reverses this.
            redView.setVisibility(View.VISIBLE);
            redView.setTextType(redType);
            redView.setText(num);
        }

        @Override
        public void setMoreMenuText(String moreText) {
            // Text and icon modes exclude each other: showing one hides the other.
            mMoreTextView.setVisibility(View.VISIBLE);
            mMoreImageView.setVisibility(View.GONE);
            mMoreTextView.setText(moreText);
        }

        @Override
        public void setMoreMenuIcon(int resourceId) {
            mMoreTextView.setVisibility(View.GONE);
            mMoreImageView.setVisibility(View.VISIBLE);
            mMoreImageView.setImageResource(resourceId);
        }

        @Override
        public void setMoreMenuVisibility(int visibility) {
            if (mMoreViewGroup != null) {
                mMoreViewGroup.setVisibility(visibility);
            }
        }

        @Override
        public void showTitleDropList(final List<DropListItem> dropListMenuItems) {
            // A null or empty list shows nothing and leaves the subtitle icon unrotated.
            if (dropListMenuItems != null && dropListMenuItems.size() > 0) {
                if (!TextUtils.isEmpty(mSubTitleIcon)) {
                    mSubTitleRightIconView.setText(mSubTitleIcon);
                    // Flips the subtitle icon while the list is open; it is turned back to 0 only
                    // when an item is selected.
                    mSubTitleRightIconView.setRotation(180);
                }
                PopupDropListManager.getInstance().show(
                         mActivity,
                         dropListMenuItems,
                         mActionBarLayout,
                        new PopupDropListManager.OnSelectItemListener() {
                            @Override
                            public void onSelectItem(DropListItem item) {
                                // Marks exactly the chosen item as checked, compared by identity,
                                // so the list passed in keeps the selection for the next show.
                                for (DropListItem tmp : dropListMenuItems) {
                                    if (tmp == item) {
                                        tmp.checked = true;
                                    } else {
                                        tmp.checked = false;
                                    }
                                }
                                if (!TextUtils.isEmpty(mSubTitleIcon)) {
                                    mSubTitleRightIconView.setText(mSubTitleIcon);
                                    mSubTitleRightIconView.setRotation(0);
                                }
                                // The model receives the item converted to a NavigationModel.
                                if (item != null && mNavigationModel != null) {
                                    mNavigationModel.onDropListItemClick(item.convert2NavigationModel());
                                }
                            }
                        }
                );
            }
        }

        @Override
        public void setMoreMenuDisable(boolean disable) {
            // Disabling removes click handling and the background and greys the text; enabling
            // restores both.
            if (disable) {
                mMoreViewGroup.setClickable(false);
                mMoreViewGroup.setBackgroundDrawable(null);
                mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_gray1_color));
            } else {
                mMoreViewGroup.setClickable(true);
                mMoreViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                // The text color follows the title color. A level1 base title gives the theme icon
                // color, and a title that is neither white nor black gives the fg color. A white
                // or black title leaves the current more-text color.
                if (
                        mTitleTextView.getCurrentTextColor() ==  mActivity.getResources().getColor(R.color.ui_common_level1_base_color)) {
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                } else if (
                        mTitleTextView.getCurrentTextColor() !=  mActivity.getResources().getColor(R.color.white) &&
                                mTitleTextView.getCurrentTextColor() !=  mActivity.getResources().getColor(R.color.black)) {
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
                }
            }
        }

        @Override
        public void hideMoreMenuRedView() {
            DtRedView moreMenuRedView = mMoreMenuRedView.getRedView();
            if(moreMenuRedView == null) {
                return;
            }
            moreMenuRedView.setVisibility(View.GONE);
        }

        @Override
        public void setOptionMenuTag(int index, int key, Object value) {
            if(index>=2) {
                return;
            }
            // Tags keyed by R.id.item_group, item_button_id and item_model are what onItemSelected
            // reads back on click.
            mOptionMenuLayouts[index].setTag(key, value);
        }

        @Override
        public void setMoreMenuTag(int key, Object value) {
            mMoreViewGroup.setTag(key, value);
        }

        @Override
        public void updateRedDotBesideTitle(boolean visible) {
            mRedDotBesideTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void resetTitleClickEvent(boolean available) {
            // Both the whole bar and the title text route through dispatchTitleClick; passing
            // false removes both handlers, so title taps then do nothing.
            if(available) {
                mActionBarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatchTitleClick();
                    }
                });
                mTitleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchTitleClick();
                    }
                });
            } else {
                mActionBarLayout.setOnClickListener(null);
                mTitleTextView.setOnClickListener(null);
            }

        }

    };

    /**
     * Ignores taps while the drop-list popup is showing, so they raise no title event.
     */
    private void dispatchTitleClick() {
        if (!PopupDropListManager.getInstance().isShowing()) {
            onTitleClick();
        }
    }

    @Override
    public DelegateModel provideDelegateModel(Class<? extends DelegateModel> modelClazz) {
        // Only an exact NavigationModel.class request matches; subclasses and other model classes
        // get null.
        if (modelClazz.equals(NavigationModel.class)) {
            return mNavigationModel;
        }
        return null;
    }

    @Override
    public View getNavBarView() {
        return mActionBarLayout;
    }

    @Override
    public void setTitle(String title) {
        // Routes through the model rather than setting the text view directly.
        mNavigationModel.setActionBarTitle(title, false, false, false);
    }

    @Override
    public void setThemeColor(int color) {
        if(mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
        if(mSubTitleTextView != null) {
            mSubTitleTextView.setTextColor(color);
        }
        // Icon option slots keep their tint; only text slots take the theme color, and the more
        // button is not recolored here.
        for(int i=0; i<2; i++) {
            View contentView = mOptionMenus[i].getContentView();
            if(contentView instanceof TextView) {
                TextView textView = (TextView)contentView;
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Needed for relative option icon URLs and for every mini-app event; null disables both.
     */
    public void setH5Page(H5Page page) {
        mH5Page = page;
    }

    public void setH5Listener(NavBarListener h5Listener) {
        mH5Listener = h5Listener;
    }

    public NavigationModel getNavigationModel() {
        return mNavigationModel;
    }

    /**
     * Nothing is queued here; fetchMessage, getCurrentNavId and getExtras return null.
     */
    @Override
    public void postMessage(List<String> navIds, NavMessageQueue.NavMessage message) {

    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String navId) {
        return null;
    }

    @Override
    public void triggerMessage() {

    }

    @Override
    public void consumeMessage(long id) {

    }

    @Override
    public String getCurrentNavId() {
        return null;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    public Object getNuvaProvider() {
        return this;
    }

    private Drawable getDrawable(Context context, int resId) {
        // When the gray-release flag is open, the drawable comes from StringResolver's context
        // instead of the one passed in. A null context also falls back to it.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4716x_key_darkmode_use_base_context")) {
            return ContextCompat.getDrawable(StringResolver.getContext(), resId);
        } else if (context != null) {
            return context.getResources().getDrawable(resId);
        }
        return ContextCompat.getDrawable(StringResolver.getContext(), resId);
    }


    private void setTitleRightIconByUrlList(List<String> list){
        if(mActivity == null) {
            return;
        }
        // At most four icons are added; for example, six URLs load only the first four.
        int loop = list.size() > 4 ? 4 : list.size();
        mTitleRightIconContainer.removeAllViews();
        for (int i = 0; i <= loop - 1; i++){
            ImageView imageView = new ImageView(mActivity);
            // Zero width with weight 1 splits the container width evenly among the icons, each
            // capped at 14dp wide and 24dp tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = ActivityUtils.dpToPx(mActivity, 2.0f);
            layoutParams.weight = 1.0F;
            imageView.setMaxHeight(ActivityUtils.dpToPx(mActivity, 24.0f));
            imageView.setMaxWidth(ActivityUtils.dpToPx(mActivity, 14.0f));
            imageView.setLayoutParams(layoutParams);
            mTitleRightIconContainer.addView(imageView);
            String url = list.get(i);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(imageView, url, null);
        }
    }

    private boolean onItemSelected(View view) {
        // Tags are set through setOptionMenuTag or setMoreMenuTag; an untagged view yields nulls
        // and ends in no action.
        Object group = view.getTag(R.id.item_group);
        Object itemId = view.getTag(R.id.item_button_id);
        Object itemModel = view.getTag(R.id.item_model);
        // A model tag of the wrong type ends handling as consumed without acting; a missing one
        // passes null on.
        if (itemModel != null && !(itemModel instanceof ItemModel)) {
            return true;
        }
        return onItemSelected(group, itemId, (ItemModel) itemModel);
    }

    private boolean onItemSelected(Object group, Object itemId, ItemModel itemModel) {
        // Without an Integer group no action is taken, but the click is still reported as handled.
        if (group == null || !(group instanceof Integer)) {
            return true;
        }
        int groupId = ((Integer) group).intValue();
        if (itemId != null && (itemId instanceof String)) {
            String buttonId = (String) itemId;
            // The sentinel matches none of 0, 1 or 2, so an unknown id falls to the generic
            // branch.
            char c = 65535;
            // Each hash case is confirmed with equals, mapping "-5" to 0, "-2" to 1 and "-4" to 2.
            switch (buttonId.hashCode()) {
                case 1445:
                    if (buttonId.equals("-2")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1447:
                    if (buttonId.equals("-4")) {
                        c = 2;
                        break;
                    }
                    break;
                case 1448:
                    if (buttonId.equals("-5")) {
                        c = 0;
                        break;
                    }
                    break;
            }
            if (c != 0) {
                if (c != 1) {
                    if (c != 2) {
                        // Any other String id is sent as {"id": buttonId} through
                        // dispatchMenuEvent and then passed to the model's menu handler.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", buttonId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dispatchMenuEvent(jsonObject);
                        mNavigationModel.onMenuItemClick(buttonId);
                    } else if (mH5Listener != null) {
                        mH5Listener.dispatchEvent("navRightButton", new JSONObject());
                        mH5Listener.onRightClick();
                    }
                } else {
                    // For "-2", the event goes to H5 when a listener is present. A control item is
                    // then handled by the model, and any other item by the H5 listener.
                    if (mH5Listener != null) {
                        mH5Listener.dispatchEvent("navRightButton", new JSONObject());
                    }
                    if (itemModel != null && itemModel.isControl()) {
                        mNavigationModel.onRightClick();
                    } else if (mH5Listener != null) {
                        mH5Listener.onRightClick();
                    }
                }
            } else {
                // "-5" opens the action sheet built from the model's menu items.
                showActionSheet();
            }
        }
        // Every path returns true, and a non-String id does nothing.
        return true;
    }

    private void showActionSheet() {
        List<ItemModel> menuItems = mNavigationModel.getMenuItems();
        // A null menu list shows no dialog.
        if (menuItems == null) {
            return;
        }
        int size = menuItems.size();
        // Parallel arrays hold the labels for the dialog and the models for the click, with
        // matching indexes.
        String[] items = new String[size];
        final ItemModel[] itemModels = new ItemModel[size];
        for (int i = 0; i < size; i++) {
            ItemModel itemModel = menuItems.get(i);
            items[i] = itemModel.getText();
            itemModels[i] = itemModel;
        }
        new DDAppCompatAlertDialog.Builder(mActivity).setTitle("").setItems(items, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ItemModel itemModel = itemModels[which];
                if (itemModel != null) {
                    // Replays the choice through onItemSelected as group 1. An item whose id is
                    // "-2" or "-4" therefore acts as a right-button click, and "-5" reopens the
                    // sheet.
                    onItemSelected(Integer.valueOf(1), itemModel.getId(), itemModel);
                }
            }
        }).setNegativeButton(RuntimeUtil.getTextFromId(R.string.login_cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * The two channels use different names: H5 gets "navTitleClick" and mini-apps get
     * "titleClick", both with no payload.
     */
    private void onTitleClick() {
        if(mH5Listener != null) {
            dispatchEventForH5("navTitleClick", null);
        }
        if(mH5Page != null) {
            dispatchEventForMiniApp("titleClick", null);
        }
    }

    /**
     * "navActions" is used only when the model's menu action is SetAction; null or any other
     * action gives "navMenu".
     */
    private void dispatchMenuEvent(JSONObject jsonObject) {
        dispatchEvent(
                mNavigationModel.getMenuAction() != null && mNavigationModel.getMenuAction() == NavBarConstants.MenuAction.SetAction ?
                        "navActions" : "navMenu", jsonObject
        );
    }

    /**
     * Sends the same name and data to both channels; each one skips itself when its target is
     * null.
     */
    private void dispatchEvent(String eventName, JSONObject data) {
        dispatchEventForH5(eventName, data);
        dispatchEventForMiniApp(eventName, data);
    }

    private void dispatchEventForH5(String eventName, JSONObject data) {
        if(mH5Listener != null) {
            mH5Listener.dispatchEvent(eventName, data);
        }
    }

    private void dispatchEventForMiniApp(final String eventName, final JSONObject data) {
        if(mH5Page != null) {
            // Converts org.json to fastjson by serializing to text and parsing it back; null stays
            // null.
            MiniAppEventDispatchManager.dispatchEvent(mH5Page, eventName, data!=null? com.alibaba.fastjson.JSONObject.parseObject(data.toString()):null);
        }
    }

}
