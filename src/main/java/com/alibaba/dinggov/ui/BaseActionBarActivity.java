/*
 * Base activity that nests a subclass's layout inside a shared shell layout and, unless disabled,
 * inflates a HeaderWidget bar above it. The title, left, right, more and extend setters each fill
 * a DynamicViewVO with a view type ("text", "localImage" or "iconfont"), a value and a size, then
 * pass it to the matching header slot. Header clicks first reach an optional listener set through
 * setHeaderMenuClickListener; if that listener does not consume the click, the "left" slot
 * triggers onBackPressed. The setters need onCreate to have run with the action bar enabled.
 */
package com.alibaba.dinggov.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.mvp.BaseMVPActivity;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;

import taurus.ActivityHolder;
import taurus.Presenter;

public abstract class BaseActionBarActivity<P extends Presenter> extends BaseMVPActivity<P> {


    protected ViewStub mHeaderViewStub;

    private HeaderWidget mHeaderWidget;

    /**
     * This optional hook is consulted by BackItemClickListener before the default back handling;
     * it is null until setHeaderMenuClickListener is called.
     */
    private HeaderWidget.OnItemClickListener mOnHeaderItemClickListener;


    /**
     * getLayoutId and needActionBar are called from inside this method, so subclass overrides must
     * not rely on fields that the subclass sets after super.onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityHolder.layout.activity_with_actionbar_layout);
        FrameLayout contentRoot = (FrameLayout) this.findViewById(ActivityHolder.id.fl_bar_content);
        if (contentRoot != null) {
            // Empties the shell's frame so that it ends up holding only the subclass layout
            // inflated next.
            contentRoot.removeAllViews();
        }
        LayoutInflater.from(this).inflate(getLayoutId(), contentRoot);
        if (needActionBar()){
            // When needActionBar returns false this never runs and mHeaderWidget stays null, so
            // every title and item setter below requires the action bar.
            mHeaderWidget = (HeaderWidget) ((ViewStub)this.findViewById(ActivityHolder.id.action_bar_view_stub)).inflate();
            mHeaderWidget.setOnItemClickListener(new BackItemClickListener());
        }
    }

    /**
     * 返回是否需要ActionBar
     */
    public boolean needActionBar() {
        return true;
    }


    /**
     * The layout resource that onCreate inflates into the shell's content frame.
     */
    public abstract int getLayoutId();

    //title
    @Override
    public void setTitle(int title) {
        // Resolves the string resource first; the text is shown at size 18, the same as the String
        // overload.
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 18;
        item.attr.viewType = "text";
        item.attr.viewValue = getResources().getString(title);
        mHeaderWidget.setTitle(item);
    }

    public void setTitle(String title) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 18;
        item.attr.viewType = "text";
        item.attr.viewValue = title;
        mHeaderWidget.setTitle(item);
    }

    public void setTitle(String title, int maxLength) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 18;
        // maxLength travels with the item's style; the truncation itself is left to HeaderWidget.
        item.style.maxLength = maxLength;
        item.attr.viewType = "text";
        item.attr.viewValue = title;
        mHeaderWidget.setTitle(item);
    }

    public void setSubTitle(String title) {
        DynamicViewVO item = DynamicViewVO.obtain();
        // Subtitles use size 10, smaller than the 18 used for titles.
        item.style.fontSize = 10;
        item.attr.viewType = "text";
        item.attr.viewValue = title;
        mHeaderWidget.setSubTitle(item);
    }

    //left
    public void setLeftIcon(int iconRes) {
        // getResourceEntryName turns the id into its resource name, for example R.drawable.ic_back
        // into "ic_back", and that name becomes the "localImage" value; an unknown id makes it
        // throw Resources.NotFoundException.
        String name = getResources().getResourceEntryName(iconRes);

        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        mHeaderWidget.setLeftItem(item);
    }

    public void setLeftText(String resId) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 16;
        item.attr.viewType = "text";
        // The argument is shown as literal text and is not resolved as a resource.
        item.attr.viewValue = resId;
        mHeaderWidget.setLeftItem(item);
    }

    /**
     * The string is passed as an "iconfont" glyph value at size 24, the same size used by the
     * image items' 24 by 24 box.
     */
    public void setLeftFontIcon(String resId) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 24;
        item.attr.viewType = "iconfont";
        item.attr.viewValue = resId;
        mHeaderWidget.setLeftItem(item);
    }

    public void setLeftCustomView(View leftView) {
        mHeaderWidget.setLeftCustomView(leftView);
    }


    public void setLeftText(String text, int fontSize) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        mHeaderWidget.setLeftItem(item);
    }

    //right
    public void removeRightView() {
        mHeaderWidget.a();
    }

    public void setRightIcon(int iconRes) {
        String name = getResources().getResourceEntryName(iconRes);
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        mHeaderWidget.setRightItem(item);
    }

    public void setRightText(String text) {
        DynamicViewVO item = DynamicViewVO.obtain();

        int fontSize = 16;
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        mHeaderWidget.setRightItem(item);
    }

    public void setRightFontIcon(String resId) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 24;
        item.attr.viewType = "iconfont";
        item.attr.viewValue = resId;
        mHeaderWidget.setRightItem(item);
    }

    //more
    public void setMoreIcon(int iconRes) {
        String name = getResources().getResourceEntryName(iconRes);
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        mHeaderWidget.setMoreItem(item);
    }

    public void setMoreFontIcon(String resId) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 24;
        item.attr.viewType = "iconfont";
        item.attr.viewValue = resId;
        mHeaderWidget.setMoreItem(item);
    }

    public void setMoreText(String text) {
        DynamicViewVO item = DynamicViewVO.obtain();

        int fontSize = 16;
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        mHeaderWidget.setMoreItem(item);
    }

    public void setExtendIcon(int iconRes) {
        String name = getResources().getResourceEntryName(iconRes);
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        mHeaderWidget.setExtendItem(item);
    }

    public void setExtendText(String text) {
        DynamicViewVO item = DynamicViewVO.obtain();

        int fontSize = 16;
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        mHeaderWidget.setExtendItem(item);
    }

    public void setExtendFontIcon(String resId) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 24;
        item.attr.viewType = "iconfont";
        item.attr.viewValue = resId;
        mHeaderWidget.setExtendItem(item);
    }


    /**
     * 点击事件分发
     */
    class BackItemClickListener implements HeaderWidget.OnItemClickListener {

        private BackItemClickListener() {
        }

        /**
         * A listener that returns true stops dispatch here; otherwise only "left" gets default
         * handling.
         */
        @Override
        public boolean onItemClick(View view, String position) {
            if (mOnHeaderItemClickListener != null) {
                boolean interrupt = mOnHeaderItemClickListener.onItemClick(view, position);
                if (interrupt) {
                    return true;
                }
            }

            // Any position other than "left" returns false.
            switch (position){
                case "left":
                    onBackPressed();
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Replaces any earlier listener; pass null to restore plain back handling.
     */
    public void setHeaderMenuClickListener(HeaderWidget.OnItemClickListener itemClickListener) {
        mOnHeaderItemClickListener = itemClickListener;
    }

    /**
     * Returns null when needActionBar returned false.
     */
    public HeaderWidget getHeaderActionBar() {
        return mHeaderWidget;
    }

}
