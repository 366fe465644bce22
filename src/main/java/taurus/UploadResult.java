/*
 * The outcome of a media upload: whether it succeeded, the media id (url), the authorised media
 * id (name), a message (the file's md5 when a stored copy was matched) and a code (the DLP status
 * of a copied file).
 */
package taurus;

public class UploadResult {

    private boolean success;
    private String url;
    private String name;
    private String message;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
