/*
 * Fixed sizes of the conference views in pixels, each converted from its dp value by the display
 * density when the class is first used.
 */
package taurus;

import android.content.res.Resources;

public final class Dimens {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static final int AVATAR_RADIUS = px(16f);
    public static final int AVATAR_SIZE = px(32f);
    public static final int BASE_SPACING = px(1f);
    public static final int BUTTON_PADDING = px(8f);
    public static final int FLOAT_DECOR_BOTTOM_OFFSET = px(2f);
    public static final int FLOAT_DECOR_PADDING = px(4f);
    public static final int FLOAT_EDGE_PADDING = px(8f);
    public static final int HORIZONTAL_PADDING = px(16f);
    public static final int ITEM_EXTRA_WIDTH = px(8f);
    public static final int ITEM_WIDTH = px(64f);
    public static final int ITEM_WIDTH_UNIT = px(32f);
    public static final int ItemSpacing = px(8f);
    public static final int MIN_SPACING = px(4f);
    public static final int NOTICE_PADDING_END = px(12f);
    public static final int PLACEHOLDER_WIDTH = px(4f);
    public static final int SIZE = px(6f);
    public static final int SPACING = px(12f);
    public static final int STATUS_ITEM_RIGHT_MARGIN = px(4f);
    public static final int STATUS_ITEM_SIZE = px(16f);
    public static final int WIDTH = px(1f);
    public static final int a = px(1f);
    public static final int b = px(2f);
    public static final int d = px(4f);
    public static final int avatarRadius = px(16f);
    public static final int avatarSize = px(40f);
    public static final int barHorizontalPadding = px(12f);
    public static final int barSidePadding = px(8f);
    public static final int barTopMargin = px(8f);
    public static final int bubbleMargin = px(12f);
    public static final int buttonMargin = px(8f);
    public static final int commonSpacing = px(8f);
    public static final int confFloatMargin = px(12f);
    public static final int defaultFloatMargin = px(12f);
    public static final int defaultSlashOffset = px(2f);
    public static final int defaultSpacing = px(2f);
    public static final int dialogPadding = px(24f);
    public static final int dividerMargin = px(16f);
    public static final int dividerWidth = px(1f);
    public static final int dragUnit = px(8f);
    public static final int edgeMargin = px(12f);
    public static final int extraRadius = px(2f);
    public static final int extraWidth = px(16f);
    public static final int floatBottomMargin = px(80f);
    public static final int floatVerticalOffset = px(100f);
    public static final int floatWindowMargin = px(12f);
    public static final int floatWindowOffset = px(12f);
    public static final int footerVerticalPadding = px(12f);
    public static final int fullscreenTopPadding = px(24f);
    public static final int gridMargin = px(2f);
    public static final int headerHeight = px(48f);
    public static final int headerPadding = px(16f);
    public static final int horizontalPadding = px(16f);
    public static final int iconSize = px(16f);
    public static final int itemSpacing = px(8f);
    public static final int loadMoreVerticalPadding = px(12f);
    public static final int micLandscapeMargin = px(16f);
    public static final int micPortraitBottomMargin = px(16f);
    public static final int noticeMargin = px(8f);
    public static final int offset = px(2f);
    public static final int padding = px(12f);
    public static final int paddingBottom = px(16f);
    public static final int paddingHorizontal = px(16f);
    public static final int paddingTop = px(12f);
    public static final int paddingVertical = px(12f);
    public static final int pagerDotsMargin = px(8f);
    public static final int radius = px(8f);
    public static final int sidePadding = px(8f);
    public static final int smallSpacing = px(4f);
    public static final int spacing = px(8f);
    public static final int spacingHorizontal = px(8f);
    public static final int spacingUnit = px(2f);
    public static final int spacingVertical = px(8f);
    public static final int splitSpacing = px(1f);
    public static final int statusBarPadding = px(24f);
    public static final int statusMargin = px(4f);
    public static final int statusTextMargin = px(4f);
    public static final int tagSmallSize = px(4f);
    public static final int tagStrokeWidth = px(1f);
    public static final int tagVerticalPadding = px(2f);

    public static final float CORNER_RADIUS = 8f * DENSITY;
    public static final float cornerRadius = 8f * DENSITY;
    public static final float defaultRadius = 8f * DENSITY;
    public static final float SLASH_LENGTH_DIFF = 9.2f * DENSITY;
    public static final float slashLengthDiff = 9.2f * DENSITY;
    public static final float micSlashLengthDiff = 9.2f * DENSITY;

    private Dimens() {
    }

    private static int px(float dp) {
        return Math.round(dp * DENSITY);
    }
}
