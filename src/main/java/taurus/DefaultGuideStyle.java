/*
 * The guide style used until a caller passes its own: a 4 dp padding around the target and
 * 6 dp rounded corners.
 */
package taurus;

import android.content.res.Resources;
import android.util.TypedValue;

public class DefaultGuideStyle implements GuideStyle {
    private static final float PADDING_DP = 4;
    private static final float CORNER_RADIUS_DP = 6;

    @Override
    public int getPadding() {
        return dp(PADDING_DP);
    }

    @Override
    public int getCornerRadius() {
        return dp(CORNER_RADIUS_DP);
    }

    protected static int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics()));
    }
}
