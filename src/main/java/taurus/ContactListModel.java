/*
 * The contact list that a contact home page shows (AbsHomeContactFragment.showContactList).
 */
package taurus;

import java.io.Serializable;

public class ContactListModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
