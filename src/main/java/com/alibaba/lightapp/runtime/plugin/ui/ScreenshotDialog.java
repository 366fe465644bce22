/*
 * The panel shown at the bottom of the screen after the user took a screenshot of a page: the
 * screenshot as a thumbnail, a title and a text from the page, a send button labelled with the
 * page's action text, and a close button.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScreenshotDialog extends Dialog {

    private static final int THUMBNAIL_DP = 56;

    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final Button mSendButton;
    private final Button mCloseButton;

    public ScreenshotDialog(Context context, int themeResId) {
        super(context, themeResId);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) (THUMBNAIL_DP * density);
        root.addView(mIconView, new LinearLayout.LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        mTitleView = new TextView(context);
        mContentView = new TextView(context);
        texts.addView(mTitleView);
        texts.addView(mContentView);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mSendButton = new Button(context);
        root.addView(mSendButton);
        mCloseButton = new Button(context);
        mCloseButton.setText("\u00d7");
        mCloseButton.setContentDescription("close");
        root.addView(mCloseButton);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTipTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTipContent(String content) {
        mContentView.setText(content);
        mContentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setTipAction(String action) {
        mSendButton.setText(action);
        mSendButton.setVisibility(TextUtils.isEmpty(action) ? View.GONE : View.VISIBLE);
    }

    /** Shows the screenshot file (a local path) as the thumbnail. */
    public void setIconUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            mIconView.setImageDrawable(null);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = (int) (THUMBNAIL_DP * getContext().getResources().getDisplayMetrics().density);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        mIconView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void setSendButtonClickListener(View.OnClickListener listener) {
        mSendButton.setOnClickListener(listener);
    }

    public void setCloseButtonClickListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }
}
