/*
 * An image row of the forwarded-messages preview that stands for one message: the picture, a
 * badge in its corner (such as the long-image mark) and a hint over it. The subclass fills the
 * views from the message (bindMessage, run once when the holder is made) and handles a tap on the
 * picture (handleClick), which may open the picture viewer on it (openPreview). maxWidth and maxHeight are the screen's size in pixels, the bounds the
 * picture is fitted into.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;

public abstract class BasePreviewHolder {
    protected final Activity activity;
    protected final Message message;
    protected final FrameLayout rootView;
    protected final ImageView imageView;
    protected final ImageView badgeView;
    protected final TextView hintView;
    protected final int maxWidth;
    protected final int maxHeight;

    public BasePreviewHolder(Activity activity, Message message) {
        this.activity = activity;
        this.message = message;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.maxWidth = metrics.widthPixels;
        this.maxHeight = metrics.heightPixels;

        rootView = new FrameLayout(activity);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        badgeView = new ImageView(activity);
        badgeView.setVisibility(View.GONE);
        rootView.addView(badgeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        hintView = new TextView(activity);
        hintView.setText(R.string.preview_original_image_hint);
        hintView.setVisibility(View.GONE);
        rootView.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(BasePreviewHolder.this.message);
            }
        });
        if (message != null) {
            bindMessage(message);
        }
    }

    protected abstract void bindMessage(Message message);

    protected abstract void handleClick(Message message);

    /** Opens the picture viewer on the message's picture, offering its original. */
    protected void openPreview(Message message) {
        PhotoObject photo = OaMessageUtils.getPhotoObject(message);
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, new PhotoObject[]{photo}, photo,
                true, new Bundle());
    }
}
