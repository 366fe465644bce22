/*
 * Scan rectangle face view: draws a frame around the detected face box, with the name and position
 * written under it. layoutContent takes the face box (reflected around the screen width when
 * mirrored) and clamps its bottom to the height from setContentSize; the frame is drawn in onDraw.
 * A face id of -1 hides the frame.
 */
package com.jalrovik.uisdk.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import taurus.DensityUtil3;

public class ScanRectFaceView extends FaceView {

    private static final int DP_STROKE = 2;
    private static final int DP_TEXT = 14;
    private static final int DP_200 = 200;
    private static final int DP_288 = 288;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int screenWidth;
    private int defaultWidth;
    private int defaultHeight;
    private int maxHeight;

    private int leftBound;
    private int topBound;
    private int rightBound;
    private int bottomBound;

    private long faceId;
    private long participantId;
    private String name;
    private String position;

    public ScanRectFaceView(Context context) {
        super(context);
        initViews(context);
    }

    public ScanRectFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanRectFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void initViews(Context context) {
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GREEN);
        framePaint.setStrokeWidth(DensityUtil3.dp2px(context, DP_STROKE));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil3.dp2px(context, DP_TEXT));
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        defaultWidth = DensityUtil3.dp2px(context, DP_200);
        defaultHeight = DensityUtil3.dp2px(context, DP_288);
    }

    @Override
    public void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        if (isMirrored()) {
            leftBound = screenWidth - right;
            rightBound = screenWidth - left;
        } else {
            leftBound = left;
            rightBound = right;
        }
        topBound = top;
        bottomBound = maxHeight > 0 ? Math.min(bottom, maxHeight) : bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faceId == -1 || rightBound <= leftBound || bottomBound <= topBound) {
            return;
        }
        canvas.drawRect(leftBound, topBound, rightBound, bottomBound, framePaint);
        float textY = bottomBound + textPaint.getTextSize();
        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(name, leftBound, textY, textPaint);
            textY += textPaint.getTextSize();
        }
        if (!TextUtils.isEmpty(position)) {
            canvas.drawText(position, leftBound, textY, textPaint);
        }
    }

    @Override
    public void setFaceId(long faceId) {
        this.faceId = faceId;
        invalidate();
    }

    @Override
    public long getFaceId() {
        return faceId;
    }

    @Override
    public void setParticipantId(long deviceId) {
        this.participantId = deviceId;
    }

    @Override
    public long getParticipantId() {
        return participantId;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void updateContentSize() {
        requestLayout();
    }

    @Override
    public int getStartX() {
        return leftBound;
    }

    @Override
    public int getStartY() {
        return topBound;
    }

    @Override
    public int getEndX() {
        return rightBound;
    }

    @Override
    public int getEndY() {
        return bottomBound;
    }

    @Override
    public int getViewWidth() {
        return rightBound - leftBound;
    }

    @Override
    public int getDefaultHeight() {
        return defaultHeight;
    }

    @Override
    public int getDefaultWidth() {
        return defaultWidth;
    }

    @Override
    public void setContentSize(int w, int h) {
        this.maxHeight = h;
    }

    @Override
    public void setMeasuredSize(int measuredWidth, int measuredHeight) {
    }

    @Override
    public void setTouchPoint(float translationX, float translationY) {
    }
}
