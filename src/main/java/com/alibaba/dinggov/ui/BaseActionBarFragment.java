/*
 * Base fragment that builds its view from a shared shell layout, nests the subclass layout in it,
 * and optionally inflates a HeaderWidget bar. The header setters fill DynamicViewVO items (text at
 * size 17, local images at 24 by 24) and pass them to the title, subtitle, left, right, more and
 * extend slots. Header clicks go first to an optional external listener, and an unconsumed "left"
 * click calls onBackPressed. initViews runs after the header exists, so subclasses can set titles
 * and items inside it.
 */
package com.alibaba.dinggov.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.mvp.BaseMVPFragment;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;

import taurus.ActivityHolder;
import taurus.Presenter;

public abstract class BaseActionBarFragment<P extends Presenter> extends BaseMVPFragment {


    private HeaderWidget headerWidget;
    private HeaderWidget.OnItemClickListener headerItemClickListener;

    /**
     * The order is: shell inflation, subclass layout into the container, header stub, then
     * initViews with the assembled root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(ActivityHolder.layout.fragment_with_actionbar_layout, null);
        // This is off by default; override shouldFitSystemWindows to let the shell root take
        // system window insets.
        if (shouldFitSystemWindows()) {
            root.setFitsSystemWindows(true);
        }
        FrameLayout fragmentContainer = (FrameLayout) root.findViewById(ActivityHolder.id.fragment_content_container);
        // Inflating with the container as parent attaches the subclass layout to it directly.
        inflater.inflate(getLayoutId(), fragmentContainer);
        if (needActionBar()){
            // When needActionBar returns false, headerWidget stays null and every setter below
            // requires the header.
            headerWidget = (HeaderWidget) ((ViewStub)root.findViewById(ActivityHolder.id.action_bar_view_stub)).inflate();
            headerWidget.setOnItemClickListener(new BackItemClickListener());
        }

        // Runs after the header exists, so calls like setTitle are allowed inside initViews.
        initViews(root, savedInstanceState);
        return root;
    }

    protected boolean needActionBar() {
        return true;
    }

    protected boolean shouldFitSystemWindows() {
        return false;
    }

    /**
     * Returns the same object as getActionBar, which is null without an action bar.
     */
    public HeaderWidget getHeaderWidget(){
        return headerWidget;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View root, Bundle savedInstanceState);


    public void setTitle(int title) {
        DynamicViewVO item = DynamicViewVO.obtain();
        // Fragment text items use size 17, while BaseActionBarActivity uses 18.
        item.style.fontSize = 17;
        item.attr.viewType = "text";
        item.attr.viewValue = getResources().getString(title);
        headerWidget.setTitle(item);
    }

    public void setTitle(String title) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 17;
        item.attr.viewType = "text";
        item.attr.viewValue = title;
        headerWidget.setTitle(item);
    }

    public void setSubTitle(String title) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 10;
        item.attr.viewType = "text";
        item.attr.viewValue = title;
        headerWidget.setSubTitle(item);
    }

    //left
    public void setLeftIcon(int iconRes) {
        // The drawable id becomes its resource entry name for the "localImage" item; an unknown id
        // throws Resources.NotFoundException.
        String name = getResources().getResourceEntryName(iconRes);

        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        headerWidget.setLeftItem(item);
    }

    public void setLeftText(String resId) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = 17;
        item.attr.viewType = "text";
        // The argument is shown as literal text.
        item.attr.viewValue = resId;
        headerWidget.setLeftItem(item);
    }

    public void setLeftText(String text, int fontSize) {
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        headerWidget.setLeftItem(item);
    }

    public void setLeftCustomView(View leftView) {
        headerWidget.setLeftCustomView(leftView);
    }

    //right
    public void removeRightView() {
        headerWidget.a();
    }

    public void setRightIcon(int iconRes) {
        String name = getResources().getResourceEntryName(iconRes);
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        headerWidget.setRightItem(item);
    }

    public void setRightText(String text) {
        DynamicViewVO item = DynamicViewVO.obtain();

        int fontSize = 17;
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        headerWidget.setRightItem(item);
    }

    //more
    public void setMoreIcon(int iconRes) {
        String name = getResources().getResourceEntryName(iconRes);
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        headerWidget.setMoreItem(item);
    }

    public void setMoreText(String text) {
        DynamicViewVO item = DynamicViewVO.obtain();

        int fontSize = 17;
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        headerWidget.setMoreItem(item);
    }

    public void setExtendIcon(int iconRes) {
        String name = getResources().getResourceEntryName(iconRes);
        DynamicViewVO item = DynamicViewVO.obtain();
        item.style.width = 24;
        item.style.height = 24;
        item.attr.viewType = "localImage";
        item.attr.viewValue = name;
        headerWidget.setExtendItem(item);
    }

    public void setExtendText(String text) {
        DynamicViewVO item = DynamicViewVO.obtain();

        int fontSize = 17;
        item.style.fontSize = fontSize;
        item.attr.viewType = "text";
        item.attr.viewValue = text;
        headerWidget.setExtendItem(item);
    }


    /**
     * 点击事件分发
     */
    class BackItemClickListener implements HeaderWidget.OnItemClickListener {

        private BackItemClickListener() {
        }

        @Override
        public boolean onItemClick(View view, String key) {
            // If the external listener returns true it consumes the click and the default handling
            // below is skipped.
            if (headerItemClickListener != null) {
                boolean interrupt = headerItemClickListener.onItemClick(view, key);
                if (interrupt) {
                    return true;
                }
            }

            // Only "left" is handled by default, calling onBackPressed and reporting the click as
            // consumed; every other key returns false.
            switch (key){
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
     * Replaces any earlier listener; null leaves only the default "left" handling.
     */
    public void setHeaderMenuClickListener(HeaderWidget.OnItemClickListener itemClickListener) {
        headerItemClickListener = itemClickListener;
    }

    public HeaderWidget getActionBar() {
        return headerWidget;
    }

}
