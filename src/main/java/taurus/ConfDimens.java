/*
 * Sizes (in dp) of the video-conference entry row on the home page: the row's side padding, the
 * width of one entry, the extra room each entry takes, and the smallest gap kept between entries
 * before the row switches to horizontal scrolling.
 */
package taurus;

public final class ConfDimens {
    public static final int HORIZONTAL_PADDING = 16;
    public static final int ITEM_WIDTH = 56;
    public static final int ITEM_EXTRA_PADDING = 8;
    public static final int MIN_ITEM_SPACING = 12;

    private ConfDimens() {
    }
}
