/*
 * The cooperations (cross-organization address books) of the current user as the picker's
 * cooperation list shows them: those loaded so far and whether the server holds more.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class ContactLineListResult {

    public List<Organization> organizations = new ArrayList<>();
    public boolean hasMore;
}
