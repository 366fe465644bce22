/*
 * Clips a view group to a rounded outline, either with all four corners equal or with only one
 * side's pair of corners rounded. For a single side, the rounded rectangle is made larger than the
 * view by the radius on the opposite side and then offset, so the unwanted rounded corners fall
 * outside the view and are clipped away. Any other combination of radii leaves the view's outline
 * and clipping unchanged, and radii are truncated to whole pixels.
 */
package taurus;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public class RoundCornerHelper {
    RoundCornerHelper() {
    }

    public static void applyRadius(ViewGroup rootView, float radius) {
        applyRadii(rootView, radius, radius, radius, radius);
    }

    public static void applyRadii(ViewGroup rootView, float topLeft, float topRight, float bottomLeft,
                                  float bottomRight) {

        // Below API 22, nothing is applied and the view keeps its usual outline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        // When all four radii are equal, even when they are 0, the view is clipped to a plain
        // rounded rectangle of its own size.
        if (topLeft == topRight && topLeft == bottomLeft && bottomLeft == bottomRight) {
            final int radius = (int) topLeft;
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            rootView.setClipToOutline(true);
        } else if (topLeft == topRight && bottomLeft == 0 && bottomRight == 0) {
            final int radius = (int) topLeft;
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Example with radius 20 on a 100 by 50 view: after the offset the rectangle
                    // runs from y 0 to 70, so the two rounded bottom corners lie below the view
                    // and only the top corners show.
                    outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                    outline.offset(0, radius);
                }
            });
            rootView.setClipToOutline(true);
        } else if (bottomLeft == bottomRight && topLeft == 0 && topRight == 0) {
            final int radius = (int) bottomLeft;
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // After the offset the rectangle runs from y -radius to the view height, so
                    // the top corners lie above the view and only the bottom ones are rounded.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
                    outline.offset(0, -radius);
                }
            });
            rootView.setClipToOutline(true);
        } else if (topLeft == bottomLeft && topRight == 0 && bottomRight == 0) {
            final int radius = (int) topLeft;
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // After the offset the rectangle spans x 0 to width plus radius, so the right
                    // corners fall outside and only the left side is rounded.
                    outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                    outline.offset(radius, 0);
                }
            });
            rootView.setClipToOutline(true);
        } else if (topRight == bottomRight && topLeft == 0 && bottomLeft == 0) {
            final int radius = (int) topRight;
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // After the offset the rectangle spans x -radius to the width, so the left
                    // corners fall outside and only the right side is rounded.
                    outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(), radius);
                    outline.offset(-radius, 0);
                }
            });
            rootView.setClipToOutline(true);
        }
    }
}
