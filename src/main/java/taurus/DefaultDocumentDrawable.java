/*
 * The document drawable that Sessions hands out. The video SDK's renderer is not rebuilt in this
 * build: the drawable keeps its document provider and alpha but draws nothing (it is transparent).
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;

public class DefaultDocumentDrawable extends DocumentDrawable {

    private DocumentProvider documentProvider;
    private int alpha = 255;

    @Override
    public void setDocumentProvider(DocumentProvider provider) {
        this.documentProvider = provider;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // no renderer in this build
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
