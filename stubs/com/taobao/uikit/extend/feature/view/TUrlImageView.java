/*
 * Stand-in for the maker's UIKit URL image view (served by no registry here): an ImageView that
 * shows the image at a URL (loaded with the Phenix stand-in), a placeholder while loading and an
 * error image when the load fails.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

public class TUrlImageView extends ImageView {

    /** The app's hook: gives the URL to load for a view of the given size. */
    public interface ImageLoaderInterceptor {
        String interceptUrl(String url, int width, int height);
    }

    private static volatile Object imageLoaderInterceptor;

    private String url;
    private Drawable placeHoldDrawable;
    private int placeHoldResId;
    private Drawable errorDrawable;
    private int errorResId;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The app's hook into URL image loading, kept for whoever asks. */
    public static void setImageLoaderInterceptor(Object interceptor) {
        imageLoaderInterceptor = interceptor;
    }

    public static Object getImageLoaderInterceptor() {
        return imageLoaderInterceptor;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        placeHoldDrawable = drawable;
    }

    public int getPlaceHoldImageResId() {
        return placeHoldResId;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
    }

    public void setErrorDrawable(Drawable drawable) {
        errorDrawable = drawable;
    }

    public int getErrorImageResId() {
        return errorResId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(final String imageUrl) {
        url = imageUrl;
        showPlaceHold();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String loadUrl = imageUrl;
        Object interceptor = imageLoaderInterceptor;
        if (interceptor instanceof ImageLoaderInterceptor) {
            String rewritten = ((ImageLoaderInterceptor) interceptor).interceptUrl(imageUrl, getWidth(), getHeight());
            if (!TextUtils.isEmpty(rewritten)) {
                loadUrl = rewritten;
            }
        }
        Phenix.instance().load(loadUrl)
                .succListener(event -> {
                    if (TextUtils.equals(url, imageUrl)) {
                        setImageDrawable(event.getDrawable());
                    }
                    return true;
                })
                .failListener(event -> {
                    if (TextUtils.equals(url, imageUrl)) {
                        showError();
                    }
                    return true;
                })
                .fetch();
    }

    private void showPlaceHold() {
        if (placeHoldDrawable != null) {
            setImageDrawable(placeHoldDrawable);
        } else if (placeHoldResId != 0) {
            setImageResource(placeHoldResId);
        } else {
            setImageDrawable(null);
        }
    }

    private void showError() {
        if (errorDrawable != null) {
            setImageDrawable(errorDrawable);
        } else if (errorResId != 0) {
            setImageResource(errorResId);
        }
    }
}
