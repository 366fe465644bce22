/*
 * Static lookups of a color, string or drawable by resource id through the application context
 * held by AppContext2, usable where no Context is at hand.
 */
package taurus;

import android.graphics.drawable.Drawable;

public class ResourceUtils4 {
    public static int getColor2(int resId) {
        return AppContext2.getContext().getResources().getColor(resId);
    }

    public static String getString5(int resId) {
        return AppContext2.getContext().getResources().getString(resId);
    }

    public static Drawable getDrawable3(int resId) {
        return AppContext2.getContext().getResources().getDrawable(resId);
    }
}
