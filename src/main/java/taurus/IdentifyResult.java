/*
 * Result of an identity check (face or certificate): the status the server gave and the temporary
 * code that lets the page go on with the verified identity.
 */
package taurus;

public class IdentifyResult {
    private int status;
    private String tmpCode;

    public IdentifyResult() {
    }

    public IdentifyResult(int status, String tmpCode) {
        this.status = status;
        this.tmpCode = tmpCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTmpCode() {
        return tmpCode;
    }

    public void setTmpCode(String tmpCode) {
        this.tmpCode = tmpCode;
    }
}
