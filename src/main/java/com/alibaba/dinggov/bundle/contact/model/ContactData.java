/*
 * One page of the user's contact requests: the requests, and the index to ask for the next page
 * with (empty when there is no more).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

public class ContactData implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ContactApplyViewModel> contactApplyViewModelList;
    public String nextIndex;
}
