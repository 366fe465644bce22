/*
 * One staff member found by the global search: account, name, avatar and the organization and
 * post shown under the name.
 */
package taurus;

import java.io.Serializable;

public class StaffSearchItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String accountId;
    public String name;
    public String avatar;
    public String orgName;
    public String position;
}
