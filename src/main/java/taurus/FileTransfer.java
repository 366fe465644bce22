/*
 * Declares downloading a URL to a filename with progress reporting and uploading a named, typed
 * byte payload. Payload2 keeps the given array as is, without copying it.
 */
package taurus;

public interface FileTransfer {

    class Payload2 {
        public final String name;
        public final String type;
        public final byte[] bytes;

        public Payload2(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    void downloadFile(String url, String filename, ProgressCallback2<String> callback);

    void uploadPayload(Payload2 payload2,String url, String key,ResultCallbackAdapter<String> callback);

}
