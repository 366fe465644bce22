/*
 * Video source that draws a watermark bitmap or loads an effect by id, and tells a listener
 * whether loading worked.
 */
package taurus;

import android.graphics.Bitmap;

public interface EffectSource extends VideoSource {
    void setWatermark(Bitmap imageBitmap);
    void loadEffect(String effectId, EffectListener listener);

    class EffectOptions {
        public boolean enabled, reversed;
    }

    interface EffectListener {
        void onLoaded();
        void onError(String reason);
    }
}
