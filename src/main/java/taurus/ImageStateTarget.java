package taurus;

/**
 * <p>Interface of the class which could save image load state. </p>
 */
public interface ImageStateTarget {
    /**
     * get the image load state of the view.
     *
     * @return the image load info.
     * @see ImageLoadInfo
     */
    ImageLoadInfo getImageState();

    /**
     * set the image load info to this holder.
     *
     * @param imageState the image load info
     * @see ImageLoadInfo
     */
    void setImageState(ImageLoadInfo imageState);
}
