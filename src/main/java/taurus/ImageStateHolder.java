/*
 * Base for request models that carry one mutable ImageLoadInfo, held as a plain field with no
 * synchronization; it stays null until a state is set.
 */
package taurus;

/**
 * Base image model used to hold image load state.
 */
public abstract class ImageStateHolder {
    private ImageLoadInfo imageState;

    /**
     * get image loading state
     *
     * @return image loading state
     */
    public ImageLoadInfo getImageState() {
        return imageState;
    }

    /**
     * set image loading state
     *
     * @param state image loading state
     */
    public void setImageState(ImageLoadInfo state) {
        this.imageState = state;
    }
}
