/*
 * A user's avatar. Given a name and a media id (or image URL) it loads the image at the requested
 * size; until an image is set it shows the name's last characters on a coloured circle (or
 * rounded square for setRectAvatar). Inactive users can be shown under a grey mask.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class AvatarImageView extends AppCompatImageView {

    /** Default avatar edge in dp; the image requested from the server is twice as large. */
    public static final int DEFAULT_SIZE = 40;
    public static final int AVATAR_SIZE = DEFAULT_SIZE;
    public static final int DEFAULT_IMAGE_SIZE = DEFAULT_SIZE;
    public static final int DEFAULT_TFS_SIZE = DEFAULT_SIZE;
    public static final int DEFAULT_TFS_IMAGE_SIZE = DEFAULT_SIZE;

    private static final int[] PALETTE = {0xFF3296FA, 0xFF15BC83, 0xFFFF943E, 0xFF9B7CF5, 0xFFF25643};

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private String mName;
    private String mMediaId;
    private Integer mDefaultColor;
    private boolean mRect;
    private boolean mShowInactiveMask;
    private int mTfsImageSize = DEFAULT_TFS_IMAGE_SIZE * 2;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mMaskPaint.setColor(0x80FFFFFF);
    }

    public void setAvatar(String name, String mediaId) {
        mRect = false;
        bind(name, mediaId);
    }

    public void setRectAvatar(String name, String mediaId) {
        mRect = true;
        bind(name, mediaId);
    }

    /** Circular avatar; subclasses that reroute setAvatar call this one to reach the loader. */
    public void setCircleAvatar(String name, String mediaId) {
        mRect = false;
        bind(name, mediaId);
    }

    /** Circular avatar of a list row (the list is where the row scrolls; the load is the same). */
    public void setCircleAvatar(String name, String mediaId, AbsListView listView) {
        setCircleAvatar(name, mediaId);
    }

    /** Avatar of a list row. */
    public void setAvatarInList(String name, String mediaId, AbsListView listView) {
        setAvatar(name, mediaId);
    }

    public void showAvatar(String name, String mediaId) {
        setAvatar(name, mediaId);
    }

    public void bindAvatar(String name, String mediaId) {
        setAvatar(name, mediaId);
    }

    public void loadAvatar(String name, String mediaId) {
        setAvatar(name, mediaId);
    }

    public void setAvatarByMediaId(String name, String mediaId) {
        setAvatar(name, mediaId);
    }

    public void b(String name, String mediaId) {
        setAvatar(name, mediaId);
    }

    private void bind(String name, String mediaId) {
        mName = name;
        mMediaId = mediaId;
        Glide.with(getContext().getApplicationContext()).clear(this);
        setImageDrawable(null);
        if (!TextUtils.isEmpty(mediaId) && (mediaId.startsWith("http://") || mediaId.startsWith("https://"))) {
            Glide.with(getContext()).load(mediaId).override(mTfsImageSize).into(this);
        }
        invalidate();
    }

    public String getName() {
        return mName;
    }

    public String getMediaId() {
        return mMediaId;
    }

    /** Colour of the placeholder behind the name; by default it is picked from the name. */
    public void setDefaultColor(int color) {
        mDefaultColor = color;
        invalidate();
    }

    public void setShowInactiveMask(boolean show) {
        mShowInactiveMask = show;
        invalidate();
    }

    /** Edge in pixels of the image requested for a media id. */
    public void setTFSImageSize(int size) {
        mTfsImageSize = size;
    }

    /** Size in pixels of the name shown in the placeholder. */
    public void setTextSize(int sizePx) {
        mTextPaint.setTextSize(sizePx);
        invalidate();
    }

    private static String shortName(String name) {
        String trimmed = name.trim();
        int count = trimmed.codePointCount(0, trimmed.length());
        if (count <= 2) {
            return trimmed;
        }
        return trimmed.substring(trimmed.offsetByCodePoints(0, count - 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        if (getDrawable() == null) {
            int color = mDefaultColor != null ? mDefaultColor
                    : PALETTE[Math.abs((mName == null ? 0 : mName.hashCode()) % PALETTE.length)];
            mBackgroundPaint.setColor(color);
            drawShape(canvas, mBackgroundPaint);
            if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mName.trim())) {
                float y = mBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(shortName(mName), mBounds.centerX(), y, mTextPaint);
            }
        } else {
            super.onDraw(canvas);
        }
        if (mShowInactiveMask) {
            drawShape(canvas, mMaskPaint);
        }
    }

    private void drawShape(Canvas canvas, Paint paint) {
        if (mRect) {
            float radius = Math.min(mBounds.width(), mBounds.height()) / 8f;
            canvas.drawRoundRect(mBounds, radius, radius, paint);
        } else {
            canvas.drawOval(mBounds, paint);
        }
    }
}
