/*
 * The playable URL of a cloud-space media file and its status, as the space module answers it.
 */
package taurus;

public class PlayUrlResult {

    private final String url;
    private final int status;

    public PlayUrlResult(String url, int status) {
        this.url = url;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
