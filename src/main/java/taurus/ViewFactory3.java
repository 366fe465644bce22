/*
 * Creates a View for a given Context; implementations choose the view's type.
 */
package taurus;

import android.content.Context;
import android.view.View;

public interface ViewFactory3 {
    View createView(Context context);
}
