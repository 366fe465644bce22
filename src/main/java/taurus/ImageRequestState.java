/*
 * Pairs an ImageUrl request with a tag on top of the load-state holder; identity follows the
 * request only, ignoring tag and load state.
 */
package taurus;

/**
 * Data holder used to hold image request and its corresponding model object.
 */
public class ImageRequestState extends ImageStateHolder {
    private ImageUrl request;
    private String tag;

    public ImageUrl getRequest() {
        return request;
    }

    public void setRequest(ImageUrl request) {
        this.request = request;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int hashCode() {
        if (request != null) {
            return request.hashCode();
        }

        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageRequestState)) {
            return false;
        }

        ImageRequestState state = (ImageRequestState) obj;
        // With a null request an instance equals only itself, since the identity check above is
        // then the only way to return true; otherwise ImageUrl's own equals decides.
        return request != null && request.equals(state.request);
    }
}
