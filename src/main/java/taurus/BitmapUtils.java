/*
 * Draws watermark tiles as bitmaps, for devices whose views cannot take a watermark drawable as
 * background: one tile holds the text (and the mark resource text after it) turned by -20 degrees
 * on the background colour; the caller repeats the tile over the view.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;

public final class BitmapUtils {
    private static final float TEXT_SIZE_SP = 14f;
    private static final float ROTATION = -20f;

    private BitmapUtils() {
    }

    /** A tile with the text and the mark resource text in one colour. */
    public static Bitmap createWaterMarkBitmap(Context context, String text, String markResource, int textColor,
                                               int bgColor) {
        return createTextWaterMarkBitmap(context, text, markResource, null, textColor, bgColor);
    }

    /**
     * A tile with the text, followed by the mark resource text when there is one, drawn with the
     * given typeface (the default one when null).
     */
    public static Bitmap createTextWaterMarkBitmap(Context context, String text, String markResource,
                                                   Typeface typeface, int textColor, int bgColor) {
        StringBuilder line = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            line.append(text);
        }
        if (!TextUtils.isEmpty(markResource)) {
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(markResource);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        String drawText = line.toString();
        Rect bounds = new Rect();
        paint.getTextBounds(drawText, 0, drawText.length(), bounds);
        // The tile leaves as much space as the text takes on each side, so repeated tiles keep
        // their lines apart.
        int width = Math.max(bounds.width() * 2, 1);
        int height = Math.max(bounds.height() * 6, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        canvas.rotate(ROTATION, width / 2f, height / 2f);
        canvas.drawText(drawText, (width - bounds.width()) / 2f, (height + bounds.height()) / 2f, paint);
        return bitmap;
    }
}
