/*
 * One page request of the fusion special-attention list (ContactService.pageAttentionList), the
 * values sent as they are.
 */
package taurus;

public class AttentionQuery {

    public String startIndex;
    public String pageSize;
    public String returnTotalSize;
    public String keywords;
}
