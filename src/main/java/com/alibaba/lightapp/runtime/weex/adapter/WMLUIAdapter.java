/*
 * Windmill's prompt factory (RuntimeWindmill sets it on WindmillManager): the page frame around each
 * Windmill page (a title bar with back, icon, title and right-hand buttons over the page content), the
 * app loading screen (app name and a spinner), the page loading prompt (WMLPageLoadingPrompt) and
 * the error view (message and code). All views are plain Android views built in code. The frame has
 * no drawer or action sheet of its own, so those calls report that nothing was set.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.weex.extend.view.WMLPageLoadingPrompt;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.Map;

import taurus.ErrorPrompt;
import taurus.ImageLoader;
import taurus.PageFrame;
import taurus.PageLoadingPrompt;
import taurus.PromptFactory;
import taurus.WindmillManager;

public class WMLUIAdapter implements PromptFactory {

    @Override
    public PageFrame getPageFrame(Activity context, FrameType.Type type) {
        return new Frame(context);
    }

    @Override
    public IWMLAppLoadingPrompt getAppLoadingPrompt(Activity context, FrameType.Type type) {
        return new AppLoadingPrompt(context);
    }

    @Override
    public ErrorPrompt getErrorPrompt(Activity context) {
        return new ErrorView(context);
    }

    @Override
    public PageLoadingPrompt getPageLoadingPrompt(Activity context) {
        return new WMLPageLoadingPrompt(context);
    }

    private static int color(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    static class Frame implements PageFrame {
        private final LinearLayout root;
        private final LinearLayout actionBar;
        private final TextView back;
        private final TextView title;
        private final ImageView titleIcon;
        private final LinearLayout left;
        private final LinearLayout right;
        private final TextView more;
        private final TextView close;

        Frame(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            actionBar = new LinearLayout(context);
            actionBar.setOrientation(LinearLayout.HORIZONTAL);
            actionBar.setGravity(Gravity.CENTER_VERTICAL);
            actionBar.setBackgroundColor(Color.WHITE);
            back = text(context, "<");
            left = new LinearLayout(context);
            title = text(context, "");
            titleIcon = new ImageView(context);
            titleIcon.setVisibility(View.GONE);
            right = new LinearLayout(context);
            more = text(context, "...");
            close = text(context, "X");
            actionBar.addView(back);
            actionBar.addView(left);
            actionBar.addView(titleIcon, new LinearLayout.LayoutParams(72, 72));
            actionBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            actionBar.addView(right);
            actionBar.addView(more);
            actionBar.addView(close);
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private static TextView text(Context context, String value) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextColor(Color.BLACK);
            view.setPadding(24, 24, 24, 24);
            return view;
        }

        @Override
        public View getView(View lastView) {
            if (lastView != null && lastView.getParent() == null) {
                root.addView(lastView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            return root;
        }

        @Override
        public void setData(boolean autoRemove, AppInfoModel appInfo, AppConfigModel.WindowModel windowModel, WMLPageModel pageModel) {
            // autoRemove: the page can go back, so the back button shows.
            back.setVisibility(autoRemove ? View.VISIBLE : View.GONE);
            if (windowModel != null) {
                setTitle(windowModel.navigationBarTitleText);
                setActionbarBgColor(windowModel.navigationBarBackgroundColor);
                setBackgroundTextStyle(windowModel.navigationBarTextStyle);
                setTranslucent(windowModel.translucent);
                showActionbar(windowModel.showNavigationBar);
            } else if (appInfo != null && appInfo.appInfo != null) {
                setTitle(appInfo.appInfo.appName);
            }
        }

        @Override
        public void showActionbar(boolean show) {
            actionBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showMenu(boolean show) {
            more.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getActionBarHeight() {
            return actionBar.getVisibility() == View.VISIBLE ? actionBar.getHeight() : 0;
        }

        @Override
        public void setActionbarBg(String color) {
            setActionbarBgColor(color);
        }

        @Override
        public void setActionbarBgColor(String bgColor) {
            actionBar.setBackgroundColor(color(bgColor, Color.WHITE));
        }

        @Override
        public void setTranslucent(boolean translucent) {
            actionBar.getBackground().setAlpha(translucent ? 0 : 255);
        }

        @Override
        public void setBackgroundTextStyle(String color) {
            // "white" / "black" as the Windmill window config writes it, or a colour value.
            int textColor = "white".equalsIgnoreCase(color) ? Color.WHITE
                    : "black".equalsIgnoreCase(color) ? Color.BLACK : color(color, Color.BLACK);
            back.setTextColor(textColor);
            title.setTextColor(textColor);
            more.setTextColor(textColor);
            close.setTextColor(textColor);
        }

        @Override
        public void setTitle(String text) {
            title.setText(text == null ? "" : text);
        }

        @Override
        public void setTitleIcon(String url) {
            ImageLoader loader = WindmillManager.getInstance().getImageLoader();
            if (TextUtils.isEmpty(url) || loader == null) {
                titleIcon.setVisibility(View.GONE);
                return;
            }
            titleIcon.setVisibility(View.VISIBLE);
            loader.setImageUrl(titleIcon, url);
        }

        @Override
        public void setRightText(String name, View.OnClickListener listener) {
            resetRightButton();
            addRightText(name, listener);
        }

        @Override
        public void addRightText(String name, View.OnClickListener listener) {
            TextView button = text(root.getContext(), name);
            button.setOnClickListener(listener);
            right.addView(button);
        }

        @Override
        public void setLeftText(String name, View.OnClickListener listener) {
            left.removeAllViews();
            TextView button = text(root.getContext(), name);
            button.setOnClickListener(listener);
            left.addView(button);
        }

        @Override
        public void setLeftButton(String name, View.OnClickListener listener) {
            setLeftText(name, listener);
        }

        @Override
        public void setRightButton(String name, View.OnClickListener listener) {
            setRightText(name, listener);
        }

        @Override
        public void addRightButton(String name, View.OnClickListener listener) {
            addRightText(name, listener);
        }

        @Override
        public void resetRightButton() {
            right.removeAllViews();
        }

        @Override
        public boolean setDrawer(Map<String, Object> map) {
            return false;
        }

        @Override
        public boolean closeDrawer() {
            return false;
        }

        @Override
        public boolean openDrawer() {
            return false;
        }

        @Override
        public void setExtendStyle(String type, String value) {
            if ("dark".equalsIgnoreCase(value)) {
                setBackgroundTextStyle("white");
            } else if ("light".equalsIgnoreCase(value)) {
                setBackgroundTextStyle("black");
            }
        }

        @Override
        public boolean setActionSheet(Map<String, Object> map) {
            return false;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void setOnCloseClickListener(View.OnClickListener listener) {
            close.setOnClickListener(listener);
        }

        @Override
        public void setMoreBtnClickListener(View.OnClickListener listener) {
            more.setOnClickListener(listener);
        }

        @Override
        public void setOnBackClickListener(View.OnClickListener listener) {
            back.setOnClickListener(listener);
        }

        @Override
        public boolean hasIndexBadge() {
            return false;
        }

        @Override
        public void resetIndexBadge() {
        }

        @Override
        public void scaleIndexBadge() {
        }
    }

    static class AppLoadingPrompt implements IWMLAppLoadingPrompt {
        private final LinearLayout view;
        private final TextView name;
        private LoadingType mode = LoadingType.CLOSE_BY_RENDER;

        AppLoadingPrompt(Context context) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.WHITE);
            view.addView(new ProgressBar(context));
            name = new TextView(context);
            name.setTextColor(Color.BLACK);
            view.addView(name);
            view.setVisibility(View.GONE);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void show(AppCodeModel appCode) {
            if (appCode != null && !TextUtils.isEmpty(appCode.getAppName())) {
                name.setText(appCode.getAppName());
            }
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void update(String appName, String appLogo) {
            if (!TextUtils.isEmpty(appName)) {
                name.setText(appName);
            }
        }

        @Override
        public void hide() {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onRenderSuccess() {
            // In CLOSE_BY_DEV mode the app itself closes the loading screen.
            if (mode != LoadingType.CLOSE_BY_DEV) {
                hide();
            }
        }

        @Override
        public void setMode(LoadingType type) {
            mode = type;
        }
    }

    static class ErrorView implements ErrorPrompt {
        private final TextView view;

        ErrorView(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.DKGRAY);
        }

        @Override
        public void showError(String errorType, String imageRes, String errorMsg, String errorCode) {
            String text = errorMsg == null ? "" : errorMsg;
            if (!TextUtils.isEmpty(errorCode)) {
                text = text + "\n(" + errorCode + ")";
            }
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
