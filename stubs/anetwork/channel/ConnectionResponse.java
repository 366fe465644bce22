/*
 * Stand-in for the maker's network channel SDK (anetwork.channel): what a request answered: the
 * status code (negative where no server answered), its description, the header fields and body.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

public class ConnectionResponse {

    private final int statusCode;
    private final String desc;
    private final Map<String, List<String>> headFields;
    private final byte[] bytedata;

    public ConnectionResponse(int statusCode, String desc, Map<String, List<String>> headFields, byte[] bytedata) {
        this.statusCode = statusCode;
        this.desc = desc;
        this.headFields = headFields;
        this.bytedata = bytedata;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public Map<String, List<String>> getConnHeadFields() {
        return headFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }
}
