/*
 * The app's resource ids (R) under the name TaurusR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class TaurusR {

    private TaurusR() {
    }

    public static final class string {

        private string() {
        }

        public static final int js_api_response_album = R.string.js_api_response_album;
        public static final int js_api_response_camera = R.string.js_api_response_camera;
    }
}
