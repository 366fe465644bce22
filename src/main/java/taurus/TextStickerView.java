/*
 * Models one on-screen text sticker: a frame rectangle holding centered lines of text, a dashed
 * border padded around it, and a delete icon and a rotate icon on opposite border corners.
 * initFrame must run first, because it creates every rectangle and the transform that translate,
 * transformByGesture, draw and the hit tests rely on. Every change to position, scale, rotation or
 * text calls relayoutText, which rebuilds the baseline paths, strings and text size held in the
 * shared TextLayout. Geometry is stored unrotated and the accumulated rotation is applied at draw
 * time and in hit tests, except for the handle rectangles, which store rotated positions.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TextStickerView {

    /**
     * The border sits this many pixels outside the frame on every side.
     */
    private static final int FRAME_PADDING = 25;
    /**
     * Half the side of each icon square; icons are centered on border corners, so each square is
     * 70 pixels wide.
     */
    private static final int HANDLE_OFFSET = 35;
    private static final int DEFAULT_HANDLE_SIZE = 30;

    /**
     * Smallest allowed frame width as a fraction of baseWidth; a gesture that would go below it is
     * ignored.
     */
    private static final float MIN_SCALE_RATIO = 0.15f;

    /**
     * Default frame size used by initFrame when no rectangle is given, shrunk to fit half the
     * parent width.
     */
    public static final int MAX_WIDTH = 390;
    public static final int MAX_HEIGHT = 130;

    /**
     * Text area in unrotated view coordinates; every line's baseline spans its full width.
     */
    public RectF frameRect;
    /**
     * Icon squares kept unrotated; draw rotates the canvas around them and the hit tests rotate a
     * copy.
     */
    public RectF deleteIconRect;
    public RectF rotateIconRect;
    public RectF borderRect;
    public boolean selected = false;
    private Paint deleteTintPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint rotateTintPaint = new Paint();
    private Paint textPaint = new Paint();


    private float rotation = 0f;
    public boolean framed = false;
    Path textPath = new Path();
    /**
     * Baseline spacing inputs; fitTextSize only ever shrinks them, and only gesture scaling
     * enlarges them.
     */
    private float lineHeight = 50;
    private float lineSpacing = 5;
    /**
     * User lines; while this is empty, placeholderTexts, holding one resource string, is laid out
     * instead.
     */
    private ArrayList<String> texts = new ArrayList<>();
    private ArrayList<String> placeholderTexts = new ArrayList<>();
    private Matrix iconMatrix = new Matrix();
    /**
     * Scratch output rectangles for mapIconRect; their initial values are overwritten on every
     * draw.
     */
    private RectF deleteIconSrc = new RectF(0, 0, 100, 100);
    private RectF rotateIconSrc = new RectF(0, 0, 100, 100);
    /**
     * Shared by all instances and decoded from resources only while still null.
     */
    private static Bitmap deleteIcon;
    private static Bitmap rotateIcon;

    private Rect iconBounds;
    /**
     * The same squares as the icon rects, moved to their rotated positions; transformByGesture
     * measures from rotateHandleRect's center.
     */
    public RectF rotateHandleRect;
    public RectF deleteHandleRect;
    private Matrix rotateMatrix = new Matrix();
    /**
     * Reusable corner buffers for containsPointInFrame, so no arrays are allocated per call.
     */
    private float[] topLeftCorner = new float[2];

    private float[] topRightCorner = new float[2];
    private float[] bottomLeftCorner = new float[2];
    private float[] bottomRightCorner = new float[2];

    private TextLayout layout;
    /**
     * Accumulates the same translate, scale and rotate steps applied to the rectangles, for
     * callers to read.
     */
    public Matrix transform;
    /**
     * Frame width at initFrame, the reference that MIN_SCALE_RATIO is measured against.
     */
    private float baseWidth;

    public TextStickerView(Context context, TextLayout layout) {
        this.layout = layout;
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(6);
        float intervals[] = new float[]{12, 12};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        borderPaint.setPathEffect(dashPathEffect);
        deleteTintPaint = new Paint();
        deleteTintPaint.setColor(Color.RED);
        deleteTintPaint.setAlpha(120);
        rotateTintPaint = new Paint();
        rotateTintPaint.setColor(Color.GREEN);
        rotateTintPaint.setAlpha(120);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        // The bitmaps are static, so only the first sticker pays the decode cost and later ones
        // reuse them.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), PhotoEditR.drawable.aliwx_photo_deal_sticker_delete);
        }

        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), PhotoEditR.drawable.aliwx_photo_deal_sticker_rotate);
        }
        placeholderTexts.add(context.getString(PhotoEditR.string.dt_photo_click_input));

    }

    /**
     * Requires the parent to be laid out when r is null. For a 600-pixel-wide parent, newWidth =
     * min(390, 300) = 300 and newHeight = 130 * 300 / 390 = 100, centered in the parent; for a
     * 1080x1920 parent the frame is 390x130 at (345, 895).
     */
    public void initFrame(Rect r, View parent) {
        if (r == null) {
            Rect rect = new Rect(0, 0, MAX_WIDTH, MAX_HEIGHT);
            int newWidth = Math.min(rect.width(), parent.getWidth() >> 1);
            int newHeight = rect.height() * newWidth / rect.width();
            int l = (parent.getWidth() >> 1) - (newWidth >> 1);
            int t = (parent.getHeight() >> 1) - (newHeight >> 1);
            frameRect = new RectF(l, t, l + newWidth, t + newHeight);
        } else {
            frameRect = new RectF(r.left, r.top, r.right, r.bottom);
        }

        // Starts the transform at the frame's top-left so later post operations compose onto it.
        transform = new Matrix();
        transform.postTranslate(frameRect.left, frameRect.top);

        baseWidth = frameRect.width();
        framed = true;
        borderRect = new RectF(frameRect);
        expandBorder();

        // Source bounds come from the delete bitmap's size and are used when drawing both icons.
        iconBounds = new Rect(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        // Continuing the 1080x1920 example, the border is (320, 870, 760, 1050) and the delete
        // square is (285, 835, 355, 905).
        deleteIconRect = new RectF(borderRect.left - HANDLE_OFFSET,
                borderRect.top - HANDLE_OFFSET,
                borderRect.left + HANDLE_OFFSET,
                borderRect.top + HANDLE_OFFSET);
        rotateIconRect = new RectF(borderRect.right - HANDLE_OFFSET,
                borderRect.bottom - HANDLE_OFFSET,
                borderRect.right + HANDLE_OFFSET,
                borderRect.bottom + HANDLE_OFFSET);
        rotateHandleRect = new RectF(rotateIconRect);
        deleteHandleRect = new RectF(deleteIconRect);
        relayoutText();
    }

    private void expandBorder() {
        borderRect.left -= FRAME_PADDING;
        borderRect.right += FRAME_PADDING;
        borderRect.top -= FRAME_PADDING;
        borderRect.bottom += FRAME_PADDING;
    }

    /**
     * Moves every rectangle and the transform by the same delta so they stay aligned; rotation
     * needs no change because all pivots move together.
     */
    public void translate(float dx, float dy) {
        transform.postTranslate(dx, dy);
        frameRect.offset(dx, dy);
        borderRect.offset(dx, dy);
        deleteIconRect.offset(dx, dy);
        rotateIconRect.offset(dx, dy);
        rotateHandleRect.offset(dx, dy);
        deleteHandleRect.offset(dx, dy);
        relayoutText();
    }

    /**
     * endX and endY act as a delta added to the rotate handle's center. Scale is the ratio of the
     * new to the old handle-to-center distance: center (540, 960), handle (760, 1050) and delta
     * (22, 9) give v1 = (220, 90), v2 = (242, 99) and scale 1.1.
     */
    public void transformByGesture(float startX, float startY, float endX, float endY) {
        float centerX = frameRect.centerX();
        float centerY = frameRect.centerY();
        float x = rotateHandleRect.centerX();
        float y = rotateHandleRect.centerY();

        float v1x = x - centerX;
        float v1y = y - centerY;
        float v2x = x + endX - centerX;
        float v2y = y + endY - centerY;

        float v1l = (float) Math.sqrt(v1x * v1x + v1y * v1y);
        float v2l = (float) Math.sqrt(v2x * v2x + v2y * v2y);
        float scale = v2l / v1l;

        // The whole event is dropped, rotation included, if the new width would fall under 15
        // percent of baseWidth.
        if (frameRect.width() * scale / baseWidth < MIN_SCALE_RATIO) {
            return;
        }

        // Text metrics scale with the frame so the relayout keeps the same proportions.
        lineHeight *= scale;
        lineSpacing *= scale;
        transform.postScale(scale, scale, frameRect.centerX(), frameRect.centerY());
        scaleRect(frameRect, scale);

        // The border, icons and handles are rebuilt around the scaled frame at unrotated
        // positions.
        borderRect.set(frameRect);
        expandBorder();

        rotateIconRect.offsetTo(borderRect.right - HANDLE_OFFSET, borderRect.bottom - HANDLE_OFFSET);
        deleteIconRect.offsetTo(borderRect.left - HANDLE_OFFSET, borderRect.top - HANDLE_OFFSET);
        rotateHandleRect.offsetTo(borderRect.right - HANDLE_OFFSET, borderRect.bottom - HANDLE_OFFSET);
        deleteHandleRect.offsetTo(borderRect.left - HANDLE_OFFSET, borderRect.top - HANDLE_OFFSET);

        // Angle between the two vectors from the dot product; rounding can push the cosine just
        // outside [-1, 1], where acos would give NaN, so it is clamped into that range.
        double cosa = (v1x * v2x + v1y * v2y) / (v1l * v2l);
        cosa = Math.max(-1, Math.min(1, cosa));
        // The sign of the 2D cross product picks the direction; with y pointing down, positive
        // means clockwise, matching Canvas.rotate.
        int direction = v1x * v2y - v2x * v1y > 0 ? 1 : -1;
        float angle = (float) (direction * Math.toDegrees(Math.acos(cosa)));

        rotation += angle;
        transform.postRotate(angle, frameRect.centerX(), frameRect.centerY());
        // Handles are turned by the total rotation, not the delta, because they were reset to
        // unrotated positions above.
        rotateRect(rotateHandleRect, frameRect.centerX(), frameRect.centerY(), rotation);
        rotateRect(deleteHandleRect, frameRect.centerX(), frameRect.centerY(), rotation);
        relayoutText();
    }

    public TextLayout getLayout() {
        return layout;
    }

    /**
     * The border and icons are drawn only while framed, under a rotation about the border center;
     * the text is drawn afterwards in its own rotated pass.
     */
    public void draw(Canvas canvas) {
        if (framed) {
            canvas.save();
            canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
            canvas.drawRoundRect(borderRect, 10, 10, borderPaint);
            canvas.drawBitmap(deleteIcon, iconBounds, mapIconRect(deleteIconRect, deleteIconSrc), null);
            canvas.drawBitmap(rotateIcon, iconBounds, mapIconRect(rotateIconRect, rotateIconSrc), null);
            canvas.restore();
        }
        drawContent(canvas);
    }

    /**
     * Shrinks the icon square about its center by a fixed factor below one, writes the result into
     * res and returns res.
     */
    private RectF mapIconRect(RectF iconRect, RectF res) {
        iconMatrix.reset();
        float scale = 0.85714287f;
        iconMatrix.postScale(scale, scale, iconRect.centerX(), iconRect.centerY());
        iconMatrix.mapRect(res, iconRect);
        return res;
    }

    private void drawContent(Canvas canvas) {
        this.drawText(canvas);
    }

    /**
     * 根据文本排列文字
     */
    public void relayoutText() {
        // Falls back to the placeholder when no text is set, so an empty sticker still shows a
        // prompt; the layout lists are cleared first so stale lines never remain.
        ArrayList<String> target;
        if (texts.isEmpty()) {
            target = placeholderTexts;
        } else {
            target = texts;
        }

        layout.getPaths().clear();
        layout.getTexts().clear();
        layout.getLines().clear();
        int length = target.size();
        if (length == 0) {
            return;
        }

        fitTextSize(length, target);
        float startX = frameRect.centerX() - frameRect.width() / 2f;
        float endX = frameRect.centerX() + frameRect.width() / 2f;
        float midY, topStartY, bottomStartY, middleIndex, topIndex, bottomIndex;
        float startMidY;
        float y = frameRect.centerY();
        float halfHeight = lineHeight / 2;
        midY = y + halfHeight;
        // Odd count, e.g. 3 lines: middleIndex = 2, topIndex = 1 and bottomIndex = 2, giving
        // baselines at midY - (h + s), midY and midY + (h + s), where midY is half a line below
        // the center.
        if (length % 2 == 1) {
            startMidY = midY;
            middleIndex = (length + 1) / 2;
            topIndex = middleIndex - 1;
            topStartY = midY;
            bottomStartY = topStartY + lineHeight + lineSpacing;
            bottomIndex = middleIndex;
        } else {
            startMidY = midY - halfHeight - lineSpacing;
            topIndex = length / 2 - 1;
            middleIndex = length / 2;
            topStartY = startMidY;
            bottomStartY = midY + halfHeight + lineSpacing;
            bottomIndex = middleIndex;
        }

        // Upper lines are added from the middle outward, so layout order differs from text order;
        // drawText pairs paths and texts by index, so only their matching matters.
        for (int i = (int) topIndex; i >= 0; i--) {
            // textPath is scratch; a copy is stored for each line, so resetting it does not affect
            // lines already added.
            textPath.reset();
            float lineY = topStartY + (i - topIndex) * (lineHeight + lineSpacing);
            textPath.moveTo(startX, lineY);
            textPath.lineTo(endX, lineY);
            layout.addLine(startX, lineY, endX, lineY);
            layout.getPaths().add(new Path(textPath));
            layout.getTexts().add(target.get(i));
        }

        for (int i = (int) bottomIndex; i < length; i++) {
            textPath.reset();
            float lineY = bottomStartY + (i - bottomIndex) * (lineHeight + lineSpacing);
            textPath.moveTo(startX, lineY);
            textPath.lineTo(endX, lineY);
            layout.addLine(startX, lineY, endX, lineY);
            layout.getPaths().add(new Path(textPath));
            layout.getTexts().add(target.get(i));
        }

        // Text size equals line height; the layout also records the rotation and the border center
        // for whoever renders from it.
        layout.textSize = lineHeight;
        layout.setRotation(rotation);
        layout.setCenterX(borderRect.centerX());
        layout.setCenterY(borderRect.centerY());
    }

    /**
     * Reads size and color from the layout on every call, so changes made to the layout show on
     * the next draw.
     */
    public void drawText(Canvas canvas) {
        textPaint.setTextSize(layout.textSize);
        textPaint.setColor(layout.textColor);
        canvas.save();
        canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
        for (int i = 0; i < layout.getPaths().size(); i++) {
            canvas.drawTextOnPath(layout.getTexts().get(i), layout.getPaths().get(i), 0, 0, textPaint);
        }
        canvas.restore();
    }

    /**
     * If the lines plus gaps exceed the frame height, solve n*h + r*h*(n-1) = H while keeping the
     * spacing ratio r: H = 130, n = 3, h = 50 and s = 5 give r = 0.1 and h = 130 / 3.2 = 40.625.
     * Then, if the longest line at one line height per character is wider than the frame, h =
     * width / maxLength (390 / 12 = 32.5) while spacing stays. All-empty strings give maxLength 0
     * and skip that step.
     */
    private void fitTextSize(int length, ArrayList<String> target) {
        if (length <= 0) {
            return;
        }
        float ratio = lineSpacing / lineHeight;

        if (lineHeight * length + lineSpacing * (length - 1) > frameRect.height()) {
            lineHeight = frameRect.height() / (length * ratio + length - ratio);
            lineSpacing = lineHeight * ratio;
        }
        int maxLength = 0;
        for (String s : target) {
            maxLength = Math.max(s.length(), maxLength);
        }

        if (lineHeight * maxLength > frameRect.width()) {
            lineHeight = frameRect.width() / maxLength;
        }


    }

    /**
     * Grows or shrinks each side by half the size change, keeping the center: width 390 at scale
     * 1.1 gives dw = 19.5.
     */
    private static void scaleRect(RectF r, float scale) {
        float width = r.width();
        float height = r.height();
        float dw = (scale * width - width) / 2;
        float dh = (scale * height - height) / 2;
        r.left -= dw;
        r.top -= dh;
        r.right += dw;
        r.bottom += dh;
    }

    /**
     * Rotates the four frame corners about the frame center and tests the point against that
     * quadrilateral.
     */
    public boolean containsPointInFrame(float x, float y) {
        topLeftCorner[0] = frameRect.left;
        topLeftCorner[1] = frameRect.top;
        topRightCorner[0] = frameRect.right;
        topRightCorner[1] = frameRect.top;
        bottomLeftCorner[0] = frameRect.left;
        bottomLeftCorner[1] = frameRect.bottom;
        bottomRightCorner[0] = frameRect.right;
        bottomRightCorner[1] = frameRect.bottom;
        rotateMatrix.reset();
        rotateMatrix.postRotate(rotation, frameRect.centerX(), frameRect.centerY());
        rotateMatrix.mapPoints(topLeftCorner);
        rotateMatrix.mapPoints(topRightCorner);
        rotateMatrix.mapPoints(bottomLeftCorner);
        rotateMatrix.mapPoints(bottomRightCorner);
        return GeometryUtil.isPointInQuad(topLeftCorner[0], topLeftCorner[1],
                topRightCorner[0], topRightCorner[1],
                bottomLeftCorner[0], bottomLeftCorner[1],
                bottomRightCorner[0], bottomRightCorner[1],
                x, y);
    }

    public void setTexts(List<String> texts) {
        this.texts.clear();
        this.texts.addAll(texts);
        relayoutText();
    }

    /**
     * Joins lines with newlines and drops the trailing one; with no lines the result is an empty
     * string, and the placeholder is never returned.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            builder.append(text);
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    Matrix hitMatrix = new Matrix();
    RectF hitRect = new RectF();

    /**
     * mapRect gives the axis-aligned bounds of the rotated square, so away from right angles the
     * touch area is larger than the drawn icon.
     */
    public boolean containsDeleteIcon(float x, float y) {
        hitMatrix.reset();
        hitMatrix.postRotate(rotation, borderRect.centerX(), borderRect.centerY());
        hitMatrix.mapRect(hitRect, deleteIconRect);
        return hitRect.contains(x, y);
    }

    public boolean containsRotateIcon(float x, float y) {
        hitMatrix.reset();
        hitMatrix.postRotate(rotation, borderRect.centerX(), borderRect.centerY());
        hitMatrix.mapRect(hitRect, rotateIconRect);
        return hitRect.contains(x, y);
    }

    /**
     * Moves the rect so its center turns by angle degrees about the pivot, keeping its size: pivot
     * (0, 0), center (10, 0) and angle 90 give center (0, 10), clockwise on screen.
     */
    private static void rotateRect(RectF rect, float pcx, float pcy, float angle) {
        float cx = rect.centerX();
        float cy = rect.centerY();

        float a = (float) Math.sin(Math.toRadians(angle)); // 旋转角度(α)的正弦值
        float b = (float) Math.cos(Math.toRadians(angle)); // 旋转角度(α)的余弦值

        float rx = cx - pcx;
        float ry = cy - pcy;


        float tx = pcx + b * rx - a * ry; // 旋转后X在原图中的坐标(Tx)
        float ty = pcy + b * ry + a * rx; // 旋转后Y在原图中的坐标(Ty)

        float dx = tx - cx;
        float dy = ty - cy;
        rect.offset(dx, dy);
    }

}
