/*
 * The failure a TauResponseCallback hears: the server's error code and message.
 */
package taurus;

public class PagingResp {
    public String code;
    public String message;

    public PagingResp(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
