/*
 * One page of the user's block list (/rpc/contact/pageBlockList).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

public class PageBlockedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BlockedModel> list;

    /** One blocked user. */
    public static class BlockedModel implements Serializable {

        private static final long serialVersionUID = 1L;

        public String blockedUserId;
    }
}
