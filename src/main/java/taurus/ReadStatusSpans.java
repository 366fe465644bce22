/*
 * The read-status mark RichTextUtils puts on the last character of an "@nick" mention when the
 * mentioned user's read state is shown: a small circle in the placeholder's width, a blue ring while
 * the mention is unread and a filled grey dot once it is read.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class ReadStatusSpans {

    private ReadStatusSpans() {
    }

    public static Object createReadStatusSpan(boolean read) {
        return new ReadStatusSpan(read);
    }

    private static final class ReadStatusSpan extends ReplacementSpan {

        private final boolean read;

        ReadStatusSpan(boolean read) {
            this.read = read;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Dimens.PLACEHOLDER_WIDTH;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float radius = Math.max(1f, Math.min(Dimens.PLACEHOLDER_WIDTH, paint.getTextSize()) / 4f);
            float cx = x + Dimens.PLACEHOLDER_WIDTH / 2f;
            float cy = (top + bottom) / 2f;
            Paint.Style oldStyle = paint.getStyle();
            int oldColor = paint.getColor();
            float oldStroke = paint.getStrokeWidth();
            if (read) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#A0A4AA"));
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1f, radius / 3f));
                paint.setColor(Color.parseColor("#0089FF"));
            }
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(oldStyle);
            paint.setColor(oldColor);
            paint.setStrokeWidth(oldStroke);
        }
    }
}
