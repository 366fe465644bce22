/*
 * Base activity of the UI kit. setContentView lays the page out as a status bar placeholder, a
 * title bar (DtToolbar, installed as the support action bar) with its divider, and the content
 * area. In immersive mode the window draws behind the status bar and the placeholder, sized to
 * the status bar, carries its colour.
 */
package com.alibaba.android.dingtalkui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.dingtalkui.widget.DtToolbar;

public class BaseUIActivity extends AppCompatActivity {

    protected DtToolbar mToolbar;
    private View mToolbarDivider;
    private View mStatusBarPlaceholder;
    private int mStatusBarPlaceholderId = View.NO_ID;
    private int mContentId = View.NO_ID;
    private int mStatusBarPlaceholderColor = Color.TRANSPARENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, false, false);
    }

    public void setContentView(int layoutResID, boolean lightStatusBar) {
        setContentView(layoutResID, false, lightStatusBar);
    }

    public void setContentView(int layoutResID, boolean immersiveStatusBar, boolean lightStatusBar) {
        FrameLayout content = buildFrame(immersiveStatusBar, lightStatusBar);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout content = buildFrame(false, false);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private FrameLayout buildFrame(boolean immersiveStatusBar, boolean lightStatusBar) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mStatusBarPlaceholder = new View(this);
        if (mStatusBarPlaceholderId == View.NO_ID) {
            mStatusBarPlaceholderId = View.generateViewId();
        }
        mStatusBarPlaceholder.setId(mStatusBarPlaceholderId);
        mStatusBarPlaceholder.setBackgroundColor(mStatusBarPlaceholderColor);
        int placeholderHeight = immersiveStatusBar ? getStatusBarHeight() : 0;
        root.addView(mStatusBarPlaceholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                placeholderHeight));

        mToolbar = new DtToolbar(this);
        root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mToolbarDivider = new View(this);
        mToolbarDivider.setBackgroundColor(0x1F000000);
        root.addView(mToolbarDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout content = new FrameLayout(this);
        if (mContentId == View.NO_ID) {
            mContentId = View.generateViewId();
        }
        content.setId(mContentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        super.setContentView(root);
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        } else {
            mToolbar.setVisibility(View.GONE);
            mToolbarDivider.setVisibility(View.GONE);
        }
        if (immersiveStatusBar) {
            applyImmersiveStatusBar(lightStatusBar);
        } else if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return content;
    }

    private void applyImmersiveStatusBar(boolean lightStatusBar) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Id of the view that stands in for the status bar above the title bar. */
    public int getImmersiveStatusBarPlaceholderId() {
        return mStatusBarPlaceholderId;
    }

    /** Colour behind the page: the window background, seen where the content draws nothing. */
    public void setBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    public int getImmersiveStatusBarPlaceholderColor() {
        return mStatusBarPlaceholderColor;
    }

    public void setImmersiveStatusBarBackgroundColor(int color) {
        mStatusBarPlaceholderColor = color;
        if (mStatusBarPlaceholder != null) {
            mStatusBarPlaceholder.setBackgroundColor(color);
        }
        getWindow().setStatusBarColor(color);
    }

    /** Sets the status bar colour and whether its icons are dark (for a light background). */
    public void setImmersiveStatusBarBackgroundColor(int color, boolean lightStatusBar) {
        setImmersiveStatusBarBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Id of the container that holds the page's own layout. */
    public int getContentId() {
        return mContentId == View.NO_ID ? android.R.id.content : mContentId;
    }

    public void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        hideToolbarDivide();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        if (mToolbar != null && mToolbar.getVisibility() == View.VISIBLE) {
            mToolbarDivider.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbarDivide() {
        if (mToolbarDivider != null) {
            mToolbarDivider.setVisibility(View.GONE);
        }
    }
}
