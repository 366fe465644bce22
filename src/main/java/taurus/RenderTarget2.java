/*
 * Contract for objects that hold text through setRendered and getRendered and style that text
 * through render.
 */
package taurus;

import android.text.SpannableStringBuilder;

public interface RenderTarget2 {
    SpannableStringBuilder render();

    void setRendered(SpannableStringBuilder s);
    SpannableStringBuilder getRendered();
}
