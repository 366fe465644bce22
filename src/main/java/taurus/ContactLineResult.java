/*
 * The strip lines of the current user as the picker's line list shows them: the lines loaded so
 * far (every page up to the last one) and whether the server holds more.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class ContactLineResult {

    public List<Organization> organizations = new ArrayList<>();
    public boolean hasMore;
}
