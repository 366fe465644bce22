/*
 * Draws nickname labels on a canvas at points kept per line key, each on a rounded background held
 * inside the canvas clip bounds. execute maps each line key to a uid through TangleUtils, looks up
 * that uid's nickname, and keeps one point per nickname. It then posts the drawing to the main
 * thread, where the canvas is cleared and every label is laid out. start and stop bracket a stroke
 * in progress, and execute draws nothing between them. update swaps both maps, and the new ones
 * are used on the next execute.
 */
package com.alibaba.lightapp.runtime.synergy.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.synergy.util.TangleUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import taurus.MarkAction;

/**
 *  draw uid nick  action
 */
public class NickAction implements MarkAction {

    private Map<String, String>                  mUid2Nick;
    /**
     * Maps line keys to the point where a label is placed; the sorted order decides which point
     * wins when two keys share a nickname.
     */
    private TreeMap<String, PointF>              mLineMap;
    private Paint                                mTextPaint;
    private Paint                                mRoundRectPaint;
    private float                                mScale;
    private boolean                              mIsDirectDraw;

    private static final String                  TAG = "NickAction";
    /**
     * Used both as the vertical padding inside the label and as the margin kept from the clip
     * edges.
     */
    public static final int VERTICAL_OFFSET      = 4;
    public static final int EMOJI_TEXT_SIZE      = 30;

    public void setScale(float scale) {
        mScale = scale;
    }

    public NickAction(TreeMap<String, PointF> lineMap, Map<String, String> uid2Nick, Paint textPaint,
                      Paint paint) {
        this.mUid2Nick = uid2Nick;
        this.mLineMap = lineMap;
        this.mTextPaint = textPaint;
        this.mRoundRectPaint = paint;
        mScale = 1;
    }

    /**
     * Only the references are replaced, and a draw already posted keeps the snapshot it built.
     */
    public void update(TreeMap<String, PointF> lineMap, Map<String, String> uid2Nick) {
        this.mLineMap = lineMap;
        this.mUid2Nick = uid2Nick;
    }

    @Override
    public void execute(final Canvas canvas) {
        if (canvas == null || mTextPaint == null || mRoundRectPaint == null) {
            return;
        }

        if (mLineMap == null || mUid2Nick == null) {
            return;
        }

        if (mLineMap.isEmpty() || mUid2Nick.isEmpty()) {
            return;
        }

        // nothing is drawn while a stroke is in progress
        if (mIsDirectDraw) {
            return;
        }

        try {
            // Keyed by nickname, so a later line key of the same user overwrites an earlier point;
            // a missing nickname becomes a null key and is skipped below.
            final Map<String ,PointF> nick4Point = new HashMap<>();
            for (String lineKey : mLineMap.keySet()){
                nick4Point.put(mUid2Nick.get(TangleUtils.getUidFromLineKey(lineKey)), mLineMap.get(lineKey));
            }

            // The drawing runs later on the main thread, so the canvas must still be valid when
            // the runnable executes.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Despite its name, uid holds the nickname text that is measured and drawn.
                    for (String uid : nick4Point.keySet()) {
                        if (TextUtils.isEmpty(uid)) {
                            continue;
                        }

                        PointF lineEnd = nick4Point.get(uid);
                        if (lineEnd == null) {
                            continue;
                        }
                        Rect rect = new Rect();
                        mTextPaint.getTextBounds(uid, 0, uid.length(), rect);
                        // background is padded wider than the text
                        float rectWidth = rect.width() + mTextPaint.getTextSize() / 2f;
                        Rect clip = canvas.getClipBounds();
                        float left = lineEnd.x - rectWidth / 2f;
                        float right = left + rectWidth;
                        float top = lineEnd.y - VERTICAL_OFFSET;
                        float textLeft = lineEnd.x;
                        float textStart = lineEnd.y + rect.height();
                        // Labels too close to the left edge are shifted right so the background
                        // starts VERTICAL_OFFSET+1 inside the clip, and the text centre moves with
                        // it.
                        if(left < clip.left + VERTICAL_OFFSET + 1f){
                            left = clip.left + VERTICAL_OFFSET + 1f;
                            right = left + rectWidth;
                            textLeft = clip.left + rectWidth / 2f + VERTICAL_OFFSET + 1f;
                        }else if (right > clip.right - VERTICAL_OFFSET - 1f){
                            left = clip.right - rectWidth - VERTICAL_OFFSET - 1f;
                            right = clip.right - VERTICAL_OFFSET - 1f;
                            textLeft = clip.right - rectWidth / 2f - VERTICAL_OFFSET - 1f;
                        }

                        // The background starts 4 above the point and is text height + 8 tall;
                        // near the top or bottom edge, both the box and the text baseline are
                        // pinned inside the clip.
                        if (top < clip.top + VERTICAL_OFFSET + 1f) {
                            top = clip.top + VERTICAL_OFFSET + 1f;
                            textStart = clip.top + rect.height() + 2 * VERTICAL_OFFSET + 2;
                        } else if (top + rect.height() + 2 * VERTICAL_OFFSET > clip.bottom - 2) {
                            top = clip.bottom - rect.height() - 2 * VERTICAL_OFFSET - 2;
                            textStart = clip.bottom - VERTICAL_OFFSET - 1f;
                        }

                        RectF roundRect = new RectF(left, top, right, top + rect.height() + 2*VERTICAL_OFFSET);
                        canvas.drawRoundRect(roundRect, mTextPaint.getTextSize() / 4f, mTextPaint.getTextSize() / 4f, mRoundRectPaint);
                        // Glyph bounds taller than EMOJI_TEXT_SIZE get one offset; shorter text
                        // gets two. The font-metric term shifts the baseline toward the vertical
                        // centre.
                        if (rect.height() > EMOJI_TEXT_SIZE){
                            canvas.drawText(uid, textLeft, textStart + (mTextPaint.getFontMetricsInt().bottom + mTextPaint.getFontMetricsInt().top) / 2.0f + VERTICAL_OFFSET, mTextPaint);
                        }else {
                            canvas.drawText(uid, textLeft, textStart + (mTextPaint.getFontMetricsInt().bottom + mTextPaint.getFontMetricsInt().top) / 2.0f + 2 * VERTICAL_OFFSET, mTextPaint);
                        }
                    }
                }
            });

        } catch (Throwable t) {
            MiniLogger.traceTangle(TAG, "NickAction execute fail: ", t.getLocalizedMessage());
        }
    }

    @Override
    public void start(Object... values) {
        // Suppresses label drawing until stop is called.
        mIsDirectDraw = true;
    }

    @Override
    public void next(Object... values) {

    }

    @Override
    public void stop(Object... values) {
        mIsDirectDraw = false;
    }
}
