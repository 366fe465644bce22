/*
 * Mutable holder for one upload's outcome: url, name, success flag, message and code. Every field
 * is public and also has a getter and a setter, so callers may use either.
 */
package taurus;

public class UploadResult2 {

    public String url;
    public String name;
    public boolean success;
    public String message;
    public int code;

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
