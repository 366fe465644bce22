/*
 * The background of one home entry icon (RecordHeaderConfEntranceLayout): it draws the entry's
 * drawable, mutated first, so that state set on one icon's background does not reach other views
 * that load the same resource.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class WrappedDrawable extends DrawableWrapper {

    public WrappedDrawable(Drawable drawable) {
        super(drawable != null ? drawable.mutate() : null);
    }
}
