/*
 * A video row of the forwarded-messages preview that stands for one message: a thumbnail with a
 * cover over it and the file size and duration below. The subclass fills the views from the
 * message (bindMessage, run once when the holder is made) and handles a tap on the row
 * (handleClick). maxWidth and maxHeight are the screen's size in pixels, the bounds the thumbnail
 * is fitted into.
 */
package taurus;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

public abstract class BaseVideoPreviewHolder {
    protected final Activity activity;
    protected final Message message;
    protected final LinearLayout rootView;
    protected final ImageView thumbView;
    protected final ImageView coverView;
    protected final TextView sizeView;
    protected final TextView durationView;
    protected final int maxWidth;
    protected final int maxHeight;

    public BaseVideoPreviewHolder(Activity activity, Message message) {
        this.activity = activity;
        this.message = message;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.maxWidth = metrics.widthPixels;
        this.maxHeight = metrics.heightPixels;

        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(activity);
        thumbView = new ImageView(activity);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        coverView = new ImageView(activity);
        frame.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rootView.addView(frame);
        LinearLayout labels = new LinearLayout(activity);
        labels.setOrientation(LinearLayout.HORIZONTAL);
        sizeView = new TextView(activity);
        durationView = new TextView(activity);
        durationView.setGravity(Gravity.END);
        labels.addView(sizeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        labels.addView(durationView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rootView.addView(labels);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(BaseVideoPreviewHolder.this.message);
            }
        });
        if (message != null) {
            bindMessage(message);
        }
    }

    protected abstract void bindMessage(Message message);

    protected abstract void handleClick(Message message);
}
