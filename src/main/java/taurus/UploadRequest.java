/*
 * Upload request fields. The full constructor copies the byte array and the tag list, so later
 * changes the caller makes to them do not reach the request.
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadRequest {
    public String fileId;
    public int fileType;
    public byte[] data;
    public String name;
    public List<String> tags;
    public String ownerId;
    public String corpId;
    public String source;
    public String remark;

    public UploadRequest() {
    }

    public UploadRequest(String fileId, int fileType, byte[] data, String name, List<String> tags, String ownerId, String corpId, String source, String remark) {
        this.fileId = fileId;
        this.fileType = fileType;
        // Copies only non-empty data. Both a null array and an empty array leave this.data null;
        // for example, passing new byte[0] gives null, not an empty array.
        if (data != null && data.length > 0) {
            this.data = Arrays.copyOf(data, data.length);
        }

        this.name = name;
        // Same rule for tags: a null or empty list leaves this.tags null, and otherwise a new
        // ArrayList receives the same elements.
        if (tags != null && !tags.isEmpty()) {
            this.tags = new ArrayList<>();
            this.tags.addAll(tags);
        }

        this.ownerId = ownerId;
        this.corpId = corpId;
        this.source = source;
        this.remark = remark;
    }
}
