/*
 * One page request of the contact lists (pageContact, pageFusionContact, their search forms, the
 * block and special-attention lists): whose contacts, in which domain, the first letter or search
 * key, and where the page starts.
 */
package taurus;

public class ContactQuery {

    public String tenantId;
    public String userId;
    public String domainCode;
    public String searchFirstAlphabet;
    public String searchKey;
    public String sceneCode;
    public String startIndex;
    public int pageSize;
    public boolean returnTotalSize;
}
