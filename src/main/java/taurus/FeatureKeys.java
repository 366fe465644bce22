/*
 * Resource ids of the feature values that ConfigResolver reads (the app's R under another name):
 * PROPS holds the file-size limits of sending and of unencrypted files.
 */
package taurus;

public final class FeatureKeys {

    private FeatureKeys() {
    }

    public static final class PROPS {
        public static final int max_send_file_size = R.string.max_send_file_size;
        public static final int max_send_file_size_cloudspace = R.string.max_send_file_size_cloudspace;
        public static final int max_unencrypted_file_size = R.string.max_unencrypted_file_size;
        public static final int max_unencrypted_file_size_cloudspace = R.string.max_unencrypted_file_size_cloudspace;

        private PROPS() {
        }
    }
}
