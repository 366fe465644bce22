/*
 * The paint transfer modes of the collaborative canvas: CLEAR erases, NORMAL draws over.
 */
package taurus;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class XfermodeHolder {
    public static final PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public static final PorterDuffXfermode NORMAL = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
}
