/*
 * Gives every preloaded image of a list the same size, the size its rows show images at, so that
 * a preloaded image is the one the row later asks for.
 */
package taurus;

public class PreloadImageSizeProvider implements ImageListPreloader.SizeProvider<PreloadImageItem> {

    private final int[] size;

    public PreloadImageSizeProvider(int width, int height) {
        this.size = new int[] {width, height};
    }

    @Override
    public int[] getPreloadSize(PreloadImageItem item, int adapterPosition, int perItemPosition) {
        return size.clone();
    }
}
