/*
 * What the picker's cross-domain section lists: the user's other contact domains, and the codes
 * of those the caller does not let be chosen from.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;

import java.util.List;

public class CrossDomainContactsData {

    public List<ContactDomain> domains;
    public List<String> disabledDomains;
}
