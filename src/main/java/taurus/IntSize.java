/*
 * Immutable width-height pair with value equality, a hash that rotates width into the upper half,
 * and a "WxH" text form such as 640x480.
 */
package taurus;

/**
 * Simple class to hold both width and height of a size.
 */
public final class IntSize {
    private final int width;
    private final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof IntSize) {
            IntSize rhs = (IntSize) obj;
            return (width == rhs.width) && (height == rhs.height);
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    /**
     * Worked example: width 3, height 5 rotates 3 to 196608, and XOR with 5 gives 196613.
     */
    @Override
    public int hashCode() {
        // Assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    private static NumberFormatException newInvalidSizeException(String s) {
        throw new NumberFormatException("Invalid Size: \"" + s + "\"");
    }
}
