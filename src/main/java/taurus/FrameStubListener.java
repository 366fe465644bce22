/*
 * Calls a render host makes on a bound frame stub: rect save and restore, corner radius and
 * background.
 */
package taurus;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface FrameStubListener {

    void cacheRect(long id, boolean saveOrRestore);

    void setFrameRoundRadius(float radius);

    void setFrameBackground(@Nullable Drawable background);
}
