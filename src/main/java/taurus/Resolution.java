/*
 * A video frame size (width x height) as the conference code picks and limits stream resolutions:
 * compare orders by pixel count, then width; parse reads a configured "1280x720" (also "1280*720",
 * "1280,720").
 */
package taurus;

public class Resolution {
    public static final Resolution res720P = new Resolution(1280, 720);

    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Negative when left is smaller than right; a null counts as smaller than any size. */
    public static int compare(Resolution left, Resolution right) {
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        int byArea = Long.compare((long) left.width * left.height, (long) right.width * right.height);
        return byArea != 0 ? byArea : Integer.compare(left.width, right.width);
    }

    /** Null when the text is not two positive numbers. */
    public static Resolution parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\s*[xX*,]\\s*");
        if (parts.length != 2) {
            return null;
        }
        try {
            int width = Integer.parseInt(parts[0]);
            int height = Integer.parseInt(parts[1]);
            return width > 0 && height > 0 ? new Resolution(width, height) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
