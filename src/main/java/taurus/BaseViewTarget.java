/*
 * Base of the image engine's view targets (ViewImageTarget): a Glide view target that loads
 * drawables into any view, keeping Glide's own view sizing and request tag.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;

public abstract class BaseViewTarget extends ViewTarget<View, Drawable> {

    protected BaseViewTarget(View view) {
        super(view);
    }
}
